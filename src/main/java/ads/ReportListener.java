/*
 * Declares the callbacks an ad loader uses to report clicks, displays, loads, hides, display
 * failures and load failures with network, waterfall, creative and revenue details, plus a plain
 * open notification.
 */
package ads;

/**
 * 广告事件数据上报监听接口。
 */
public interface ReportListener {
    /**
     * Latency arguments are in milliseconds. MaxInterstitialLoader passes a network-response count
     * as networkResponses, or -1 when the ad has no waterfall.
     */
    void reportAdClicked(String adUnitId, String placement, String adSize, String networkName,
                         String waterfallName, int networkResponses, String creativeId, double revenue);

    void reportAdDisplayed(String adUnitId, String placement, String adSize, String networkName,
                         String waterfallName, int networkResponses, long latencyMillis,
                         String creativeId, double revenue);

    /**
     * Two latencies: latencyMillis is the measured load time and waterfallLatencyMillis the
     * waterfall's own figure, which MaxInterstitialLoader sends as -1 when there is no waterfall.
     */
    void reportAdLoaded(String adUnitId, String placement, long latencyMillis, String adSize,
                        String networkName, String waterfallName, int networkResponses,
                        long waterfallLatencyMillis, String creativeId, double revenue);

    /**
     * displayMillis is how long the ad was up; MaxInterstitialLoader measures it from showDelayed
     * to onAdHidden.
     */
    void reportAdHidden(String adUnitId,String placement,
                        String adSize,String networkName,String waterfallName,int networkResponses,
                        long latencyMillis,String creativeId, double revenue,long displayMillis);

    /**
     * MaxInterstitialLoader passes the time since the load started here too, not the time since
     * the show.
     */
    void reportDisplayFailed(String adUnitId, String errorMessage, String placement, String adSize,
                             String networkName, String waterfallName, int networkResponses,
                             String creativeId, long latencyMillis);

    /**
     * MaxInterstitialLoader passes the time since the load started as latencyMillis.
     */
    void reportLoadFailed(String adUnitId, String errorCode, String errorMessage,
                          String placement, long latencyMillis);

    void onAdOpened();
}
