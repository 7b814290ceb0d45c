// Stand-in for the outside Unity Ads GDPR adapter (package com.oxsdk.unity.adapter), not the real one.
package com.oxsdk.unity.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Passes nothing to Unity Ads: it keeps the names of the calls it got, in order. */
public class OxUnitAdsGdprUtil {
    public static final OxUnitAdsGdprUtil INSTANCE = new OxUnitAdsGdprUtil();
    public final List<String> calls = new ArrayList<>();

    public void initUnityAdsGdprConsentIfShould(Context context) {
        calls.add("init");
    }

    public void setUnityAdsGdprConsent(Context context, boolean consent) {
        calls.add("set " + consent);
    }
}
