package app.banner;

import ads.AdEventListener;

/**
 * 飘窗广告监听
 */
public abstract class BannerListener extends AdEventListener {
    /**
     * 打开广告
     */
    public abstract void onBannerExpanded();

    /**
     * 广告关闭
     */
    public abstract void onBannerCollapsed();
}
