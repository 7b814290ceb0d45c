// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

/** What the stand-in interstitial and rewarded ads share: loading, callbacks and the show sequence. */
public abstract class StandInFullScreenAd {
    private final String unitId;
    private final ResponseInfo responseInfo = new ResponseInfo(StandInControl.adapterClassName);
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;

    protected StandInFullScreenAd(String unitId) {
        this.unitId = unitId;
    }

    /** Answers callback with a new ad made by factory, or with the no-fill error. */
    protected static <T> void load(String unitId, java.util.function.Function<String, T> factory,
                                   AdLoadCallback<T> callback) {
        StandInControl.answerLoad(unitId, () -> callback.onAdLoaded(factory.apply(unitId)), callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Plays the ad: showed, impression, paid event, reward (when given), then dismissed. */
    protected void present(Runnable reward) {
        if (StandInControl.noDisplay.contains(unitId)) return;
        if (StandInControl.showFails.contains(unitId)) {
            StandInControl.post(0, () -> {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show.", MobileAds.DOMAIN));
                }
            });
            return;
        }
        StandInControl.post(0, () -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(StandInControl.paidValue());
            if (reward != null) reward.run();
            StandInControl.post(StandInControl.closeAfterMillis, () -> {
                if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
            });
        });
    }
}
