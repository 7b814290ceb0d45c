/*
 * Wraps the AppLovin MAX SDK behind AdSdkApi as a lazily created, process-wide singleton.
 * initialize stores the application context, reads the MAX key from meta-data, builds segments
 * from MemoryInfo ids and stored keywords, and starts the SDK. Callbacks passed to initialize wait
 * in a queue until the SDK's completion handler calls onSdkInitialized. That handler applies the
 * disabled ad unit ids, sets the initialized flag, records the consent geography in consentStore,
 * runs and clears the queued callbacks, and hands the context to ConsentController. getMaxAppKey
 * and applyDisabledAdUnits read through appContext, so initialize must set it before either runs.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.keywords.ApsAdManager;
import app.keywords.AppLovinKeywords;
import app.keywords.MemoryInfo;
import app.mediation.InitializationCallback;
import app.settings.ConsentStatus;
import app.settings.ConsentStore;
import config.KeywordConfig;

public class AppLovinSdkAdapter implements AdSdkApi {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed adapter.
     */
    public volatile static AppLovinSdkAdapter instance;

    public Context appContext;
    /**
     * Volatile because onSdkInitialized writes it and isInitialized may read it from a different
     * thread.
     */
    public volatile boolean initialized;
    public boolean pendingInit;

    public final ConsentStore consentStore;
    /**
     * Callbacks waiting for completion: initialize adds them, and onSdkInitialized runs them and
     * then empties the list.
     */
    public final ArrayList initCallbacks;

    public AppLovinSdkAdapter() {
        this.pendingInit = false;
        this.consentStore = new ConsentStore();
        this.initCallbacks = new ArrayList();
    }

    /**
     * Reads the declared field coreSdk of the SDK instance by reflection and, only when it holds a
     * com.applovin.impl.sdk.j, calls B().a(false) on it; a null or different value leaves
     * everything unchanged. A missing field or denied access is rethrown unchecked as
     * RuntimeException.
     */
    public static void disableCoreSdkAutoUpdate(Context context) {
        try {
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
            Field coreSdkField = appLovinSdk.getClass().getDeclaredField("coreSdk");
            // setAccessible lets get read the field even when it is not public.
            coreSdkField.setAccessible(true);
            Object coreSdkValue = coreSdkField.get(appLovinSdk);
            if ((coreSdkValue instanceof com.applovin.impl.sdk.j)) {
                com.applovin.impl.sdk.j coreSdk = (com.applovin.impl.sdk.j) coreSdkValue;
                coreSdk.B().a(false);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static AppLovinSdkAdapter getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkAdapter.class) {
                if (instance == null) {
                    instance = new AppLovinSdkAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void setMuted(Context context, boolean muted) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.getSettings().setMuted(muted);
    }

    @Override
    public void setUserIdentifier(Context context, String userId) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setUserIdentifier(userId);
    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        // Levels at or above the configured deep-user level set the deep-user flag. Lower levels
        // change nothing, and nothing here clears the flag.
        if (gameLevel >= KeywordConfig.getDeepUserLevel()) {
            AppLovinKeywords.getInstance().setDeepUser(true);
        }
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    @Override
    public void initialize(Context context, InitializationCallback initializationCallback) {
        // Set first because getMaxAppKey below reads meta-data through appContext; keeping the
        // application context avoids holding on to an Activity.
        this.appContext = context.getApplicationContext();
        // Once initialization has completed, a non-null callback is answered at once and nothing
        // else in this method runs.
        if (isInitialized() && initializationCallback != null) {
            initializationCallback.onInitializationComplete();
            return;
        }
        Log.i("OxAdSdk", getSdkVersion() + " (MAX) is initializing...");
        // Cleared so that isInitialized reports false until the completion handler sets it again.
        this.initialized = false;
        if (initializationCallback != null) {
            this.initCallbacks.add(initializationCallback);
        }
        String maxAppKey = getMaxAppKey();
        // A missing or empty key aborts with IllegalStateException before the SDK is started.
        if (TextUtils.isEmpty(getMaxAppKey())) {
            throw new IllegalStateException("Max's Appkey is empty, please configure it in the AndroidManifest.xml");
        }
        // Segments are built at this point, so keywords stored after this call do not reach this
        // initialization.
        AppLovinSdkInitializationConfiguration initConfiguration = AppLovinSdkInitializationConfiguration.builder(maxAppKey, context).setMediationProvider("max").setSegmentCollection(createSegmentBuilder(context).build()).build();
        // The completion handler runs onSdkInitialized, which fires every callback queued by
        // initialize calls made before it.
        AppLovinSdk.getInstance(context).initialize(initConfiguration, appLovinSdkConfiguration -> {
            onSdkInitialized("MAX", context, appLovinSdkConfiguration);
        });
        // The APS setup in registerActivity runs only when an Activity context is passed; an
        // application context skips it.
        if (context instanceof Activity) {
            registerActivity((Activity) context);
        }
    }

    @Override
    public void setHasUserConsent(boolean hasConsent, Context context) {
        AppLovinPrivacySettings.setHasUserConsent(hasConsent, context);
    }


    @Override
    public String getSdkVersion() {
        return SdkInfo.getSdkVersion(this);
    }

    private void onSdkInitialized(String mediationName, Context context, AppLovinSdkConfiguration appLovinSdkConfiguration) {
        // Runs before the flag is set, so a caller that sees isInitialized return true already has
        // the disabled ids applied.
        applyDisabledAdUnits();
        this.initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + mediationName + ") initialization completed.");
        AppLovinSdkConfiguration.ConsentFlowUserGeography consentFlowUserGeography = appLovinSdkConfiguration.getConsentFlowUserGeography();
        Log.i("OxAdSdk", "state: (" + mediationName + ")" + consentFlowUserGeography);
        // GDPR maps to APPLIES and OTHER to DOES_NOT_APPLY; any other geography, null included,
        // maps to UNKNOWN.
        if (consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) {
            this.consentStore.setStatus(ConsentStatus.APPLIES);
        } else if (consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER) {
            this.consentStore.setStatus(ConsentStatus.DOES_NOT_APPLY);
        } else {
            this.consentStore.setStatus(ConsentStatus.UNKNOWN);
        }
        // Null entries are skipped. The list is cleared afterwards so that a later completion
        // cannot fire the same callbacks twice.
        for (InitializationCallback initializationCallback : (ArrayList<InitializationCallback>) this.initCallbacks) {
            if (initializationCallback != null) {
                initializationCallback.onInitializationComplete();
            }
        }
        this.initCallbacks.clear();
        ConsentController.INSTANCE.attachContext(context);
    }

    /**
     * Always adds a segment under key 100, then one segment for each "key:value" keyword, so "7:3"
     * adds key 7 with value 3. The primary id from getSegmentId is used as is; the fallback id is
     * used only when the primary is -1.
     */
    public final MaxSegmentCollection.Builder createSegmentBuilder(Context context) {
        List<String> keywords = AppLovinKeywords.getInstance().getKeywords();
        MaxSegmentCollection.Builder builder = MaxSegmentCollection.builder();
        try {
            int segmentId = MemoryInfo.getSegmentId(context);
            if (segmentId == -1) {
                segmentId = MemoryInfo.getFallbackSegmentId(context);
                // The fallback is accepted only when it is not -1 and is at most 32000; otherwise
                // the value 1 is used. Example: a primary of -1 and a fallback of 40000 give
                // segment 100:[1].
                if (segmentId != -1 && segmentId <= 32000) {
                    builder.addSegment(new MaxSegment(100, Collections.singletonList(segmentId)));
                } else {
                    builder.addSegment(new MaxSegment(100, Collections.singletonList(1)));
                }
            } else {
                builder.addSegment(new MaxSegment(100, Collections.singletonList(segmentId)));
            }
            if (keywords != null && !keywords.isEmpty()) {
                Iterator<String> it = keywords.iterator();
                while (it.hasNext()) {
                    String[] parts = it.next().split(":");
                    if (MemoryInfo.isNumeric(parts[0]) && MemoryInfo.isNumeric(parts[1])) {
                        // A keyword such as "1:2:3" passes both numeric checks but has three
                        // parts, so it is skipped and the loop moves to the next keyword.
                        if (parts.length == 2) {
                            builder.addSegment(new MaxSegment(Integer.parseInt(parts[0]), Collections.singletonList(Integer.parseInt(parts[1]))));
                        }
                        continue;
                    }
                    // The first keyword whose first two parts are not both numeric ends
                    // processing; segments added before it are kept.
                    return builder;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, such as a keyword without ':' failing at parts[1], is logged here,
            // and the segments added up to that point are returned.
            AdLog.logDebug(throwable.getMessage());
        }
        return builder;
    }

    public final void applyDisabledAdUnits() {
        String metaData = MemoryInfo.getMetaData(this.appContext, "ox.cache.disabled.ids");
        // Without the meta-data value "ox.cache.disabled.ids", the SDK settings are left
        // untouched.
        if (TextUtils.isEmpty(metaData)) {
            return;
        }
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(this.appContext).getSettings();
        if (settings != null) {
            settings.setExtraParameter("disable_b2b_ad_unit_ids", metaData);
        }
    }

    public final void registerActivity(Activity activity) {
        ApsAdManager.getInstance().initApsSdk(activity);
    }

    public final String getMaxAppKey() {
        return MemoryInfo.getMetaData(this.appContext, "max.sdk.key");
    }
}
