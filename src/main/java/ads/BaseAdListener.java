/*
 * Adapts ReportListener, whose report methods carry an ad's reporting fields, to a set of abstract
 * on hooks that concrete listeners implement. Each report override is one pass-through call with
 * no filtering or transformation, so a subclass sees exactly what the reporter sent. Hidden
 * reports surface as onClosed. No override here routes to onRewarded, so it runs only when
 * something calls it directly. onAdOpened is the one event not mapped to a hook.
 */
package ads;

import ads.rewarded.RewardInfo;

/**
 * Report listener whose open event is routed to AdEventHandler. Subclasses supply onRewarded with the
 * ad's reporting fields. Each report is forwarded to the matching callback with the same arguments
 * in the same order.
 */
public abstract class BaseAdListener implements ReportListener {
    
    /**
     * Carries a RewardInfo alongside the placement and network fields, but no latency values.
     */
    public abstract void onRewarded(RewardInfo adInfo,
                                String adUnitId, String placement, String networkName, String waterfallName, int networkResponses, String creativeId,
                                double revenue);

    /**
     * waterfallLatencyMillis is distinct from latencyMillis; both arrive unchanged from
     * reportAdLoaded.
     */
    public abstract void onLoaded(String adUnitId, String placement, long latencyMillis, String adSize,
                                  String networkName, String waterfallName, int networkResponses,
                                  long waterfallLatencyMillis, String creativeId, double revenue);

    /**
     * Failures carry only unit, error, placement and latency data, with no network, creative or
     * revenue fields.
     */
    public abstract void onLoadFailed(String adUnitId, String errorCode, String errorMessage, String placement,
                                      long latencyMillis);

    /**
     * displayMillis is supplied only on close, after the ad has been hidden.
     */
    public abstract void onClosed(String adUnitId, String placement, String adSize, String networkName,
                                  String waterfallName, int networkResponses, long latencyMillis,
                                  String creativeId, double revenue, long displayMillis);

    /**
     * Display failures carry network and creative fields but no revenue.
     */
    public abstract void onDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize,
                                         String networkName, String waterfallName, int networkResponses,
                                         String creativeId, long latencyMillis);

    public abstract void onDisplayed(String adUnitId, String placement, String adSize, String networkName,
                                     String waterfallName, int networkResponses, long latencyMillis,
                                     String creativeId, double revenue);

    /**
     * Clicks carry revenue but no latency value.
     */
    public abstract void onClicked(String adUnitId, String placement, String adSize, String networkName,
                                   String waterfallName, int networkResponses, String creativeId, double revenue);

    @Override
    public void reportAdLoaded(String adUnitId, String placement, long latencyMillis, String adSize,
                               String networkName, String waterfallName, int networkResponses,
                               long waterfallLatencyMillis, String creativeId, double revenue) {
        onLoaded(adUnitId, placement, latencyMillis, adSize, networkName, waterfallName,
                networkResponses, waterfallLatencyMillis, creativeId, revenue);
    }

    @Override
    public void reportLoadFailed(String adUnitId, String errorCode, String errorMessage, String placement,
                                 long latencyMillis) {
        onLoadFailed(adUnitId, errorCode, errorMessage, placement, latencyMillis);
    }

    @Override
    public void reportAdHidden(String adUnitId, String placement, String adSize, String networkName,
                               String waterfallName, int networkResponses, long latencyMillis,
                               String creativeId, double revenue, long displayMillis) {
        onClosed(adUnitId, placement, adSize, networkName, waterfallName, networkResponses,
                latencyMillis, creativeId, revenue, displayMillis);
    }

    @Override
    public void reportDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize,
                                    String networkName, String waterfallName, int networkResponses,
                                    String creativeId, long latencyMillis) {
        onDisplayFailed(adUnitId, errorMessage, placement, adSize, networkName, waterfallName,
                networkResponses, creativeId, latencyMillis);
    }

    @Override
    public void reportAdDisplayed(String adUnitId, String placement, String adSize, String networkName,
                                String waterfallName, int networkResponses, long latencyMillis,
                                String creativeId, double revenue) {
        onDisplayed(adUnitId, placement, adSize, networkName, waterfallName, networkResponses,
                latencyMillis, creativeId, revenue);
    }

    @Override
    public void reportAdClicked(String adUnitId, String placement, String adSize, String networkName,
                                String waterfallName, int networkResponses, String creativeId, double revenue) {
        onClicked(adUnitId, placement, adSize, networkName, waterfallName, networkResponses, creativeId, revenue);
    }

    @Override
    public void onAdOpened() {
        // Hands this listener to AdEventHandler instead of calling a subclass hook, so changing
        // open handling means overriding this method.
        AdEventHandler.handle(this);
    }
}
