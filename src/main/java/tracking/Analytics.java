package tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import core.AdsManager;
import core.Logger;

/**
 * Hands events and user properties to Firebase Analytics. Without a context nothing is sent.
 */
public class Analytics implements Logger {
    private static volatile Analytics instance;

    /** Kept by init, for events sent before AdsManager has a context (consent comes first). */
    private volatile Context context;

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context context() {
        Context managed = AdsManager.getInstance().getContext();
        return managed != null ? managed : context;
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        Context context = context();
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        }
    }

    public void setUserProperty(String name, String value) {
        Context context = context();
        if (context != null) {
            FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
        }
    }

    /**
     * Whole days since the first launch, which is stored on the first call; -1 without a context.
     */
    @Override
    public int getInstallDay() {
        Context context = context();
        if (context == null) {
            return -1;
        }
        SharedPreferences prefs = context.getSharedPreferences("OxSDK_analytics", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong("first_launch_time", 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
            prefs.edit().putLong("first_launch_time", now).apply();
        }
        return (int) ((now - firstLaunch) / DateUtils.DAY_IN_MILLIS);
    }
}
