// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads.mediation;

/** The base of a custom-event adapter: the SDK creates the app's subclass by name and asks it for banners. */
public abstract class Adapter {
    public abstract void loadBannerAd(MediationBannerAdConfiguration configuration,
                                      MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);
}
