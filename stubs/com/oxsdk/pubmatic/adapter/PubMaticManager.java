// Stand-in for the outside PubMatic adapter (package com.oxsdk.pubmatic.adapter), not the real one.
package com.oxsdk.pubmatic.adapter;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Bids for nothing: it keeps the contexts it was started with and the test mode asked for each ad. */
public class PubMaticManager {
    public static final PubMaticManager INSTANCE = new PubMaticManager();
    public final List<Context> inits = new ArrayList<>();
    public final Map<Object, Boolean> testModes = new HashMap<>();

    public void init(Context context) {
        inits.add(context);
    }

    public void enableBannerTest(MaxAdView adView, boolean enable) {
        testModes.put(adView, enable);
    }

    public void enableInterstitialTest(MaxInterstitialAd ad, boolean enable) {
        testModes.put(ad, enable);
    }

    public void enableRewardedTest(MaxRewardedAd ad, boolean enable) {
        testModes.put(ad, enable);
    }
}
