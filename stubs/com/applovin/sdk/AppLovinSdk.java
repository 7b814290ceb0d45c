// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.impl.sdk.j;

/** The SDK singleton; initialize answers on the main looper with StandInControl.geography. */
public class AppLovinSdk {
    static AppLovinSdk instance;

    /** Reached by reflection (auto-update switch); see com.applovin.impl.sdk.j. */
    private final j coreSdk = new j();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile boolean initialized;
    private volatile String userIdentifier;
    private volatile AppLovinSdkInitializationConfiguration initializationConfiguration;

    /** Answer to initialize. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /** Writes one Logcat line (tag "AppLovinSdk") instead of opening a screen. */
    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "showMediationDebugger");
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initializationConfiguration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration(StandInControl.geography));
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The configuration last passed to initialize (for tests to observe), or null. */
    public AppLovinSdkInitializationConfiguration getInitializationConfiguration() {
        return initializationConfiguration;
    }
}
