// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

/** Banner events; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
