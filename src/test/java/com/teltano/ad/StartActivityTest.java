package com.teltano.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.MediationPrefs;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Before
    public void setUp() {
        TestEnv.reset();
    }

    @Test
    public void launchStartsMaxAndLoadsBothAdsWithoutFurtherCalls() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestEnv.waitUntil(() -> activity.adManager.isInterstitialReady() && activity.adManager.isRewardedReady());
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
        assertTrue(MobileAds.getInitializationStatus() == null);
    }

    @Test
    public void launchWithStoredAdMobTypeStartsAdMob() {
        MediationPrefs.setMediationType(RuntimeEnvironment.getApplication(), 1);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestEnv.waitUntil(() -> activity.adManager.isInterstitialReady() && activity.adManager.isRewardedReady());
        assertNotNull(MobileAds.getInitializationStatus());
        assertFalse(AppLovinSdk.getInstance(activity).isInitialized());
    }
}
