// Stands in for the crash reporter (Firebase Crashlytics): keys are kept and logged on the device,
// never sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.firebase.crashlytics.internal.CrashlyticsCore;

public final class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    /** The reporter's core: start time and the controller that keeps log lines and exceptions. */
    public final CrashlyticsCore core = new CrashlyticsCore();
    /** The custom keys, by name. */
    public final Map<String, String> keys = new LinkedHashMap<String, String>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
        Log.d("CrashReport", "key " + key + " = " + value);
    }
}
