// Stand-in for the outside ad SDK (package com.applovin.mediation), not the real one.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;
import com.applovin.sdk.StandInControl;

import java.util.Collections;

/** A filled ad; revenue and network name come from StandInControl when it is made. */
public class MaxAd {
    private final String adUnitId;
    private final AppLovinSdkUtils.Size size;
    private final double revenue;
    private final String networkName;
    private final MaxAdWaterfallInfo waterfall;

    public MaxAd(String adUnitId, AppLovinSdkUtils.Size size) {
        this.adUnitId = adUnitId;
        this.size = size;
        this.revenue = StandInControl.revenue.getOrDefault(adUnitId, 0.01);
        this.networkName = StandInControl.networkName.getOrDefault(adUnitId, "AppLovin");
        this.waterfall = new MaxAdWaterfallInfo("Default", Collections.singletonList(networkName), 10);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    /** "creative_" + the unit id. */
    public String getCreativeId() {
        return "creative_" + adUnitId;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}
