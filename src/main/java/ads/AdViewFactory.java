/*
 * Wraps the constructors of the com.facebook.ads banner, interstitial, rewarded video and media
 * view classes, so callers get these objects from one injectable object instead of calling new
 * themselves. Each method builds a fresh instance from its arguments and does nothing else.
 */
package ads;

import android.content.Context;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.RewardedVideoAd;

public class AdViewFactory {
    /**
     * Declares a checked Exception, so callers must handle it even though the body only calls the
     * constructor.
     */
    public AdView createBannerAd(Context context, String adUnitId, String size) throws Exception {
        return new AdView(context, adUnitId, size);
    }

    public InterstitialAd createInterstitialAd(Context context, String adUnitId) {
        return new InterstitialAd(context, adUnitId);
    }

    public MediaView createMediaView(Context context) {
        return new MediaView(context);
    }

    public RewardedVideoAd createRewardedVideoAd(Context context, String adUnitId) {
        return new RewardedVideoAd(context, adUnitId);
    }
}
