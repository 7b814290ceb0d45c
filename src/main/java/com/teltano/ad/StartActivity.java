package com.teltano.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.ConsentController;
import app.banner.BannerListener;
import app.banner.BaseBannerAd;
import consent.GdprTool;
import core.AdsManager;
import tracking.Analytics;

/**
 * The start: asks for consent with the tool of the stored mediation type (the form when GDPR
 * applies), then starts the SDK, the game's ad manager and a banner, as the game's main
 * activity would, and shows each step as a line of status text.
 */
public class StartActivity extends Activity implements AdManager.Listener {
    private TextView status;
    private BaseBannerAd banner;
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        status = findViewById(R.id.status);
        Analytics.getInstance().init(this);
        GdprTool tool = AdsManager.getInstance().getMediationType(this) == 0 ? GdprTool.MAX : GdprTool.GOOGLE_UMP;
        ConsentController.INSTANCE.init(this, tool, getString(R.string.privacy_policy_url), applies -> {
            show("GDPR applies: " + applies);
            if (applies) {
                ConsentController.INSTANCE.showConsentForm(this, false, () -> show("consent dismissed"));
            }
        });
        AdsManager.getInstance().init(this, () -> show("SDK initialized"));
        adManager = new AdManager(this, getString(R.string.interstitial_ad_unit_ids),
                getString(R.string.rewarded_ad_unit_ids), this);
        adManager.init();
        ViewGroup container = findViewById(R.id.banner_container);
        banner = BaseBannerAd.create(this, getString(R.string.banner_ad_unit_ids));
        banner.setListener(new BannerListener() {
            @Override
            public void onLoaded() {
                show("banner loaded");
                banner.show(container, "start");
            }

            @Override
            public void onLoadFailed(String adUnitId, String msg) {
                show("banner failed: " + msg);
            }

            @Override
            public void onDisplayFailed(String adUnitId, String msg) {
                show("banner error: " + msg);
            }

            @Override
            public void onBannerExpanded() {
            }

            @Override
            public void onBannerCollapsed() {
            }
        });
        banner.reload();
    }

    @Override
    public void onAdEvent(String type, String event) {
        show(type + " " + event);
    }

    private void show(String line) {
        status.append(line + "\n");
    }
}
