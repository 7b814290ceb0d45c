// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private volatile boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    /** The stand-in has no server to pass extra parameters to. */
    public void setExtraParameter(String key, String value) {
    }
}
