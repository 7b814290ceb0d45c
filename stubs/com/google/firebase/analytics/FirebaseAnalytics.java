// Stand-in for the outside SDK (package com.google.firebase.analytics), not the real one.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/** Sends nothing: each call writes one Logcat line with tag "FA" (tests read it from ShadowLog). */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs "logEvent NAME {key=value, ...}" with the keys sorted. */
    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.d("FA", "logEvent " + name + " " + values);
    }

    /** Logs "setUserProperty NAME=VALUE". */
    public void setUserProperty(String name, String value) {
        Log.d("FA", "setUserProperty " + name + "=" + value);
    }
}
