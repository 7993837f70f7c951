// Stands in for the crash reporter (Firebase Crashlytics): keys are kept and logged on the device,
// never sent.
package j3;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import n3.m_2;

public final class c_2 {
    private static c_2 instance;

    /** The reporter's core: start time and the controller that keeps log lines and exceptions. */
    public final m_2 a = new m_2();
    /** The custom keys, by name. */
    public final Map<String, String> keys = new LinkedHashMap<String, String>();

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Sets a custom key. */
    public void b(String key, String value) {
        synchronized (keys) {
            keys.put(key, value);
        }
        Log.d("CrashReport", "key " + key + " = " + value);
    }
}
