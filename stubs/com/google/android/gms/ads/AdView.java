// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner view. loadAd answers onAdLoaded, then onAdImpression and the paid event, or
 * onAdFailedToLoad, as StandInControl decides.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        String unitId = adUnitId;
        StandInControl.answerLoad(unitId, () -> {
            responseInfo = new ResponseInfo(StandInControl.adapterClassName);
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(StandInControl.paidValue());
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /** Drops the listeners, so no answer reaches them afterwards. */
    public void destroy() {
        destroyed = true;
        adListener = null;
        paidListener = null;
    }

    public void pause() {
    }

    public void resume() {
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /** Null until a load has filled. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
