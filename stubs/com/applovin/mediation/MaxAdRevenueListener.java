// Stand-in for the outside ad SDK (package com.applovin.mediation), not the real one.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
