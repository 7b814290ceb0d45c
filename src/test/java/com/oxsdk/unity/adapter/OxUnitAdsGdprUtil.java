package com.oxsdk.unity.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The optional adapter class OxUnityGdprBridge looks up, as an app that carries it would have. */
public class OxUnitAdsGdprUtil {
    public static final OxUnitAdsGdprUtil INSTANCE = new OxUnitAdsGdprUtil();
    public final List<String> calls = new ArrayList<>();

    public void initUnityAdsGdprConsentIfShould(Context context) {
        calls.add("init");
    }

    public void setUnityAdsGdprConsent(Context context) {
        calls.add("set");
    }
}
