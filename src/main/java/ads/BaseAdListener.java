package ads;

import model.AdInfo;

/**
 * Report listener whose open event is routed to AdEventHandler. Subclasses supply loadAd with the
 * ad's reporting fields.
 */
public abstract class BaseAdListener implements ReportListener {
    
    public abstract void loadAd(AdInfo adInfo,
                                String adUnitId, String networkName, String placement, String adFormat, int adType, String creativeId,
                                double revenue);

    @Override
    public void onAdOpened() {
        AdEventHandler.handle(this);
    }
}
