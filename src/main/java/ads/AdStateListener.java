package ads;

/**
 * 广告加载状态监听接口。
 */
public interface AdStateListener extends ReportListener {
    /**
     * Adds load-state callbacks to the reporting callbacks inherited from ReportListener.
     */
    void onAdReady();

    void onAdError();
}
