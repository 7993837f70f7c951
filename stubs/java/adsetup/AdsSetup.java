// Stands in for the Google Mobile Ads start-up state: there is no ads service to reach, so
// initialization only records that it happened and reports the status to the waiting listeners.
package adsetup;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import adlog.AdLog;
import adrequest.RequestConfig;
import com.google.android.gms.internal.ads.MediationAdapterSource;
import core.AdsInitListener;

public final class AdsSetup {
    private static AdsSetup instance;

    /** Guards initializing, initialized and listeners. */
    public final Object lock = new Object();
    /** Held while the service is set up. */
    public final Object settingsLock = new Object();
    public boolean initializing;
    public boolean initialized;
    /** Listeners waiting for the status; each hears it once. */
    public final List<AdsInitListener> listeners = new ArrayList<AdsInitListener>();
    /** The ads service, null until connect. */
    public Service service;
    public final RequestConfig requestConfig = new RequestConfig();

    public static synchronized AdsSetup instance() {
        if (instance == null) {
            instance = new AdsSetup();
        }
        return instance;
    }

    /** Connects to the ads service; the stand-in service is local and never fails. */
    public void connect(Context context) throws RemoteException {
        if (service == null) {
            service = new Service();
        }
    }

    /** Reports the current status to the waiting listeners, then forgets them. */
    public void reportStatus() {
        List<AdsInitListener> waiting;
        String status;
        synchronized (lock) {
            waiting = new ArrayList<AdsInitListener>(listeners);
            listeners.clear();
            status = initialized ? "READY" : "NOT_READY";
        }
        AdLog.info("Ads initialization status: " + status);
        for (AdsInitListener listener : waiting) {
            listener.onInitialized(status);
        }
    }

    /** Marks initialization done and reports it, through the service's callback when one is set. */
    public void startInitialization(Context context) {
        synchronized (lock) {
            initialized = true;
            initializing = false;
        }
        InitCallback callback = service != null ? service.initCallback : null;
        if (callback != null) {
            callback.onInitialized();
        } else {
            reportStatus();
        }
    }

    /** The ads service the settings go to. */
    public static final class Service {
        public InitCallback initCallback;
        public MediationAdapterSource adapterSource;
        public RequestConfigParcel requestConfiguration;

        public void setInitCallback(InitCallback callback) throws RemoteException {
            this.initCallback = callback;
        }

        public void setAdapterSource(MediationAdapterSource source) throws RemoteException {
            this.adapterSource = source;
        }

        public void setRequestConfiguration(RequestConfigParcel config) throws RemoteException {
            this.requestConfiguration = config;
        }
    }
}
