package ads;

import ads.rewarded.RewardInfo;

/**
 * Report listener whose open event is routed to AdEventHandler. Subclasses supply onRewarded with the
 * ad's reporting fields. Each report is forwarded to the matching callback with the same arguments
 * in the same order.
 */
public abstract class BaseAdListener implements ReportListener {
    
    public abstract void onRewarded(RewardInfo adInfo,
                                String adUnitId, String networkName, String placement, String adFormat, int adType, String creativeId,
                                double revenue);

    public abstract void onLoaded(String adUnitId, String adFormat, long requestLatencyMillis, String networkName,
                                  String adLoadNetwork, String networkPlacement, int mediatedNetworkId,
                                  long waterfallLatencyMillis, String creativeId, double revenue);

    public abstract void onLoadFailed(String adUnitId, String adFormat, String errorMessage, String adLoadNetwork,
                                      long requestLatencyMillis);

    public abstract void onClosed(String adUnitId, String adFormat, String networkName, String adLoadNetwork,
                                  String networkPlacement, int mediatedNetworkId, long waterfallLatencyMillis,
                                  String creativeId, double revenue, long requestLatencyMillis);

    public abstract void onDisplayFailed(String adUnitId, String adFormat, String errorCode, String errorMessage,
                                         String networkName, String networkPlacement, int mediatedNetworkId,
                                         String creativeId, long requestLatencyMillis);

    public abstract void onDisplayed(String adUnitId, String adFormat, String networkName, String adLoadNetwork,
                                     String networkPlacement, int mediatedNetworkId, long waterfallLatencyMillis,
                                     String creativeId, double revenue);

    public abstract void onClicked(String adUnitId, String adFormat, String customData, String networkName,
                                   String networkPlacement, int mediatedNetworkId, String creativeId, double revenue);

    @Override
    public void reportAdLoaded(String adUnitId, String adFormat, long requestLatencyMillis, String networkName,
                               String adLoadNetwork, String networkPlacement, int mediatedNetworkId,
                               long waterfallLatencyMillis, String creativeId, double revenue) {
        onLoaded(adUnitId, adFormat, requestLatencyMillis, networkName, adLoadNetwork, networkPlacement,
                mediatedNetworkId, waterfallLatencyMillis, creativeId, revenue);
    }

    @Override
    public void reportLoadFailed(String adUnitId, String adFormat, String errorMessage, String adLoadNetwork,
                                 long requestLatencyMillis) {
        onLoadFailed(adUnitId, adFormat, errorMessage, adLoadNetwork, requestLatencyMillis);
    }

    @Override
    public void reportAdHidden(String adUnitId, String adFormat, String networkName, String adLoadNetwork,
                               String networkPlacement, int mediatedNetworkId, long waterfallLatencyMillis,
                               String creativeId, double revenue, long requestLatencyMillis) {
        onClosed(adUnitId, adFormat, networkName, adLoadNetwork, networkPlacement, mediatedNetworkId,
                waterfallLatencyMillis, creativeId, revenue, requestLatencyMillis);
    }

    @Override
    public void reportDisplayFailed(String adUnitId, String adFormat, String errorCode, String errorMessage,
                                    String networkName, String networkPlacement, int mediatedNetworkId,
                                    String creativeId, long requestLatencyMillis) {
        onDisplayFailed(adUnitId, adFormat, errorCode, errorMessage, networkName, networkPlacement,
                mediatedNetworkId, creativeId, requestLatencyMillis);
    }

    @Override
    public void reportAdDisplayed(String adUnitId, String adFormat, String networkName, String adLoadNetwork,
                                String networkPlacement, int mediatedNetworkId, long waterfallLatencyMillis,
                                String creativeId, double revenue) {
        onDisplayed(adUnitId, adFormat, networkName, adLoadNetwork, networkPlacement, mediatedNetworkId,
                waterfallLatencyMillis, creativeId, revenue);
    }

    @Override
    public void reportAdClicked(String adUnitId, String adFormat, String customData, String networkName,
                                String networkPlacement, int mediatedNetworkId, String creativeId, double revenue) {
        onClicked(adUnitId, adFormat, customData, networkName, networkPlacement, mediatedNetworkId, creativeId, revenue);
    }

    @Override
    public void onAdOpened() {
        AdEventHandler.handle(this);
    }
}
