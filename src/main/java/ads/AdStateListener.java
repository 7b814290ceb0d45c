package ads;

/**
 * 广告加载状态监听接口。
 */
public interface AdStateListener extends ReportListener {
    /**
     * Adds the banner expand and collapse callbacks to the reporting callbacks inherited from ReportListener.
     */
    void onBannerExpanded();

    void onBannerCollapsed();
}
