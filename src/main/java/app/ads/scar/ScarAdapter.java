/*
 * Builds interstitial, rewarded and banner ad objects from a single configuration shared by the
 * whole adapter, then hands each one's start to l_2.a inside a Runnable. Interstitial and rewarded
 * ads are put into b under the request's c() value when their callback reports onAdLoaded. Banners
 * get no callback, so they are never recorded in b.
 */
package app.ads.scar;

import aa.c_2;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;

import la.e_2;
import ma.b_2;

public class ScarAdapter extends k_2 {

   private ka.a_2 sdkConfig;

    public ScarAdapter(d_2 errorHandler, String configValue) {
        super(errorHandler);
        // A single config, built from configValue, is shared by every ad this adapter creates and
        // by the b_2 assigned to a.
        this.sdkConfig = new ka.a_2(new z9.a_2(configValue));
        this.a = new b_2(this.sdkConfig);
    }

    @Override
    public void d(final Context context, final c_2 adRequest, h_2 interstitialListener) {
        // The ad object is created on the calling thread; only the call to its a method is wrapped
        // in the Runnable passed to l_2.a.
        final e_2 scarInterstitialAd = new e_2(context, this.sdkConfig, adRequest, this.d, interstitialListener);


        l_2.a(new Runnable() {
            @Override
            public void run() {
            scarInterstitialAd.a(new aa.b_2() {
                @Override
                public void onAdLoaded() {
                   // The ad is stored only from inside onAdLoaded, keyed by adRequest.c(), so the
                   // entry for a request appears once its ad reports loaded.
                   ScarAdapter.this.b.put(adRequest.c(), scarInterstitialAd);
                }
            });
            }
        });
    }

    @Override
    public void f(final Context context, final c_2 adRequest, i_2 rewardedListener) {
        final la.g_2 scarRewardedAd = new la.g_2(context,this.sdkConfig,adRequest,this.d,rewardedListener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                scarRewardedAd.a(new aa.b_2() {
                    @Override
                    public void onAdLoaded() {
                    ScarAdapter.this.b.put(adRequest.c(), scarRewardedAd);
                    }
                });
            }
        });
    }

    @Override
    public void e(final Context context, final RelativeLayout relativeLayout, final c_2 adRequest, final int width, final int height, g_2 bannerListener) {

        final la.c_2 scarBannerAd = new la.c_2(context,relativeLayout,this.sdkConfig,adRequest,width,height,this.d,bannerListener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Passing null means no load callback runs, so banners are not stored in b.
                scarBannerAd.a(null);
            }
        });
    }
}
