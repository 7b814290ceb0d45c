// Stand-in for the outside SDK (package com.google.firebase.remoteconfig), not the real one.
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Fetches nothing: the values are the defaults last set, kept as strings. */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces all values (an empty map clears them); null values are skipped. */
    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (entry.getValue() != null) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /** The value of key, or "" when absent. */
    public String getString(String key) {
        return values.getOrDefault(key, "");
    }
}
