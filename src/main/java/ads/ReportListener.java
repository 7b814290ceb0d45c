package ads;

/**
 * 广告事件数据上报监听接口。
 */
public interface ReportListener {
    /**
     * Latency arguments are in milliseconds. MaxInterstitialLoader passes a network-response count
     * as mediatedNetworkId, or -1 when the ad has no waterfall.
     */
    void reportAdClicked(String adUnitId, String adFormat, String customData, String networkName,
                         String networkPlacement, int mediatedNetworkId, String creativeId, double revenue);

    void reportAdDisplayed(String adUnitId, String adFormat, String networkName, String adLoadNetwork,
                         String networkPlacement, int mediatedNetworkId, long waterfallLatencyMillis,
                         String creativeId, double revenue);

    void reportAdLoaded(String adUnitId, String adFormat, long requestLatencyMillis, String networkName,
                        String adLoadNetwork, String networkPlacement, int mediatedNetworkId,
                        long waterfallLatencyMillis, String creativeId, double revenue);

    void reportAdHidden(String adUnitId,String adFormat,
                        String networkName,String adLoadNetwork,String networkPlacement,int mediatedNetworkId,
                        long waterfallLatencyMillis,String creativeId, double revenue,long requestLatencyMillis);

    void reportDisplayFailed(String adUnitId, String adFormat, String errorCode, String errorMessage,
                             String networkName, String networkPlacement, int mediatedNetworkId,
                             String creativeId, long requestLatencyMillis);

    /**
     * MaxInterstitialLoader passes the time since the load started as requestLatencyMillis.
     */
    void reportLoadFailed(String adUnitId, String adFormat, String errorMessage,
                          String adLoadNetwork, long requestLatencyMillis);

    void onAdOpened();
}
