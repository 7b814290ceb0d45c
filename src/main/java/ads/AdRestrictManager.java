package ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import config.KeywordConfig;
import app.keywords.MemoryInfo;
import core.AdsManager;

/**
 * Process-wide singleton for ad restriction state; the device model, CPU count and system version
 * are read once, when the instance is created.
 */
public class AdRestrictManager {
    public static AdRestrictManager instance;
    public boolean ready;
    public String pendingRestrict; // Store restrict value when ad SDK not ready
    public final String deviceModel = MemoryInfo.getDeviceModel();
    public final String cpuCount = "" + MemoryInfo.getCpuCount();
    public final String systemVersion = MemoryInfo.getSystemVersion();

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AdRestrictManager getInstance() {
        if (instance == null) {
            instance = new AdRestrictManager();
        }
        return instance;
    }

    /**
     * Loads the restrictions stored locally.
     */
    public void init(Context context) {
        // 1️⃣ Init GameSettings
        GameSettings.getInstance().init(context);

        // 2️⃣ Load from local
        String localRestrict = GameSettings.getInstance().getAdRestrictions();
        AdLog.logDebug("AdRestrict Local : " + localRestrict);
        
        // Ready is set even when nothing was stored locally, so an empty local value still counts
        // as initialized.
        ready = true;
        
        if (!TextUtils.isEmpty(localRestrict)) {
            applyRestrict(localRestrict);
        }
    }

    /**
     * Loads the restrictions from Firebase and stores them locally
     * when the ads manager is ready, otherwise keeps them pending.
     */
    public void loadFromFirebase() {
        // The empty default means a missing key leaves the current rules and the ready flag
        // untouched.
        String firebaseRestrict = KeywordConfig.getString("Ox_Restrict", "");
        AdLog.logDebug("AdRestrict Firebase : " + firebaseRestrict);
        
        if (TextUtils.isEmpty(firebaseRestrict)) {
            return;
        }

        // Apply firebase restrict immediately
        applyRestrict(firebaseRestrict);

        // Check if AdsManager ready
        if (AdsManager.getInstance().isInitialized()) {
            GameSettings.getInstance().init(AdsManager.getInstance().getContext());
            GameSettings.getInstance().setAdRestrictions(firebaseRestrict);
        } else {
            pendingRestrict = firebaseRestrict; 
        }
        
        // Only reached when a non-empty value arrived.
        ready = true;
    }

    /**
     * Logs the device info for a load request; loading is never restricted.
     *
     * @return always false
     */
    public boolean isLoadRestricted(String adFormat) {
        AdLog.logDebug("AdRestrict Load adFormat : " + adFormat + ", deviceModel : " + deviceModel + ", CPU Count " + cpuCount + ", systemVersion : " + systemVersion + ", Memory : " + MemoryInfo.getMemory());
        
        boolean result = false;
        AdLog.logDebug("AdRestrict Load : " + result);
        return result;
    }

    /**
     * Logs the device info for a show request; showing is never restricted.
     *
     * @return always false
     */
    public boolean isShowRestricted(String adFormat) {
        AdLog.logDebug("AdRestrict Show adFormat : " + adFormat + ", deviceModel : " + deviceModel + ", CPU Count " + cpuCount + ", systemVersion : " + systemVersion + ", Memory : " + MemoryInfo.getMemory());
        
        boolean result = false;
        AdLog.logDebug("AdRestrict Show : " + result);
        return result;
    }

    // ============================================
    // Apply from JSON string
    // ============================================

    public final void applyRestrict(String restrictJson) {
        try {
            // Malformed JSON makes Gson throw, and the catch below only logs it, so a bad value
            // never reaches the caller.
            AdRestrictData restrict = new Gson().fromJson(restrictJson, AdRestrictData.class);
            AdRestrictRules.update(restrict);
            // always ends in the catch below
            throw null;
        } catch (Throwable e) {
            AdLog.logDebug(e.getMessage());
        }
    }

}
