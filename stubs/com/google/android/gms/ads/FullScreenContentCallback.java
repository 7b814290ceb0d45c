// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

/** Full-screen ad events; every callback does nothing unless overridden. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
