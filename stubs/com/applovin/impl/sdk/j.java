// Stand-in for the outside ad SDK (package com.applovin.impl.sdk), not the real one.
package com.applovin.impl.sdk;

/** The core object behind AppLovinSdk.coreSdk; B().a(boolean) switches its auto-update. */
public class j {
    /** Last value given to a(boolean), for tests to observe. */
    public volatile boolean autoUpdate = true;

    /** The stand-in is its own settings object. */
    public j B() {
        return this;
    }

    public void a(boolean enabled) {
        autoUpdate = enabled;
    }
}
