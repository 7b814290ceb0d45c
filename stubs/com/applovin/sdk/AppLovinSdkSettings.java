// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLovinSdkSettings {
    private volatile boolean muted;
    private final Map<String, String> extraParameters = new ConcurrentHashMap<>();

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }
}
