// Stand-in for the outside ad SDK (package com.applovin.impl.sdk), not the real one.
package com.applovin.impl.sdk;

/** The core object behind AppLovinSdk.coreSdk; B().a(boolean) would switch its auto-update. */
public class j {
    /** The stand-in is its own settings object. */
    public j B() {
        return this;
    }

    /** The stand-in has nothing to update. */
    public void a(boolean enabled) {
    }
}
