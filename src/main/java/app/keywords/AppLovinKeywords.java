/*
 * Keeps per-user targeting state (channel, campaign, daily level and a deep-user flag) and
 * persists it as JSON in shared preferences. It turns that state into a list of numbered keyword
 * strings. init loads the saved JSON once. The setters and updateCampaign change fields and save
 * only when a value differs. getKeywords refreshes the campaign, resets the daily level on a new
 * UTC day and then builds the list, gating each keyword on bits of KeywordConfig's flags. Channel
 * and campaign are also exposed with non-alphanumeric characters replaced, and two helpers set
 * Analytics user properties.
 */
package app.keywords;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

import config.KeywordConfig;
import core.AdsManager;
import ads.AdLog;
import ads.EventReporter;
import ads.LtvTracker;
import tracking.Analytics;
import tracking.UserIdentity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinKeywords {
    public String channel = null;
    public String campaign = null;
    public boolean deepUser = false;
    public int dailyLevel = 0;

    /**
     * Double-checked lazy singleton; volatile so another thread never sees a partly constructed
     * instance.
     */
    volatile public static AppLovinKeywords instance = null;

    /**
     * Plain field with no synchronization; init uses it so the stored keywords load only on the
     * first call.
     */
    public boolean initialized;

    public static AppLovinKeywords getInstance() {
        if (instance == null) {
            synchronized (AppLovinKeywords.class) {
                if (instance == null) {
                    instance = new AppLovinKeywords();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces each character that is not an ASCII letter or digit with an underscore and keeps
     * the length, so "my-camp 1" becomes "my_camp_1"; null or empty input comes back unchanged.
     */
    public final String sanitize(final String input) {
        if (TextUtils.isEmpty(input))
            return input;

        char[] cs = new char[input.length()];

        for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);

            if (c >= 'a' && c <= 'z') {
                cs[i] = c;
                continue;
            }

            if (c >= 'A' && c <= 'Z') {
                cs[i] = c;
                continue;
            }

            if (c >= '0' && c <= '9') {
                cs[i] = c;
                continue;
            }

            cs[i] = '_';
        }

        return new String(cs);
    }

    /**
     * Keywords are appended in the order 101, 102, 103, 104, each only when its flag bit and any
     * extra condition hold.
     */
    public final List buildKeywords(Context context, boolean isFirstLaunchToday) {
        List keywords = KeywordConfig.createKeywordList();

        // flag 4: keyword 101 from the daily level
        if (hasFlag(4)) {
            String userType = "unknown";
            // Level 0 gives "1" on the first launch of the day and "0" otherwise, levels 1 and 2
            // map to themselves, and any other level gives "unknown".
            switch (dailyLevel) {
                case 0:
                    userType = isFirstLaunchToday ? "1" : "0";
                    break;
                case 1:
                    userType = "1";
                    break;
                case 2:
                    userType = "2";
                    break;
            }
            keywords.add("101:" + userType);
        }

        // flag 8: keyword 102 for deep users
        if (deepUser && hasFlag(8)) {
            keywords.add("102:1");
        }

        // flag 32: keyword 103 within the install day limit
        if (hasFlag(32) && isInstallDayEligible()) {
            keywords.add("103:1");
        }

        // flag 16: keyword 104 from the lifetime value bucket
        if (hasFlag(16)) {
            double ltv = LtvTracker.getLtv();
            double ltvMedium = KeywordConfig.getMediumLtv();
            double ltvHigh = KeywordConfig.getHighLtv();

            String ltvString = null;
            // Misordered thresholds skip keyword 104 entirely. With medium 1.0 and high 5.0, an
            // ltv of 0.5 gives 104:1, 1.0 or 3.0 gives 104:2, and 5.0 gives 104:3.
            if (ltvMedium >= ltvHigh) {
                AdLog.logError("High ltv should be bigger than medium ltv");
            } else {
                if (ltv < ltvMedium)
                    ltvString = "104:1";
                else if (ltv < ltvHigh)
                    ltvString = "104:2";
                else
                    ltvString = "104:3";
                keywords.add(ltvString);
            }
        }

        AdLog.logDebug("ApplovinKeywords:" + keywords);
        return keywords;
    }

    public final void loadKeywords(SharedPreferences sp) {
        String keywordsJson = sp.getString("keywords_json", null);
        // A missing or empty value leaves every field at its current value.
        if (TextUtils.isEmpty(keywordsJson))
            return;

        AdLog.logDebug("Applovin Keywords Initialize:" + keywordsJson);

        JSONObject keywords;
        // Keys are read in order, so a JSONException on one key, such as a non-integer
        // daily_level, skips the keys after it but keeps those already set.
        try {
            keywords = new JSONObject(keywordsJson);

            if (keywords.has("channel")) {
                this.channel = keywords.getString("channel");
            }

            if (keywords.has("campaign")) {
                this.campaign = keywords.getString("campaign");
            }

            if (keywords.has("daily_level")) {
                this.dailyLevel = keywords.getInt("daily_level");
            }

            if (keywords.has("deep_user")) {
                this.deepUser = keywords.getBoolean("deep_user");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative install day is never eligible; the limit itself is inclusive.
     */
    public final boolean isInstallDayEligible() {
        int installDay = EventReporter.getInstallDay();
        if (installDay < 0)
            return false;

        return installDay <= KeywordConfig.getInstallDayLimit();
    }

    public final boolean hasFlag(int flag) {
        // Every bit of the argument must be present; with flags 12, hasFlag(4) and hasFlag(8) are
        // true and hasFlag(16) is false.
        return (KeywordConfig.getKeywordFlags() & flag) == flag;
    }

    public final boolean checkDailyReset(Context context) {

        SharedPreferences sp = context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE);
        // Holds a day count since the epoch, not milliseconds; the default 0 is used when nothing
        // is stored.
        long lastLoadDay = sp.getLong("last_load_timestamp", 0);

        long now = System.currentTimeMillis();
        // Integer division by milliseconds per day, so 172800000 ms is day 2 and the day changes
        // at UTC midnight.
        long today = now / 1000l / 60 / 60 / 24;

        if (lastLoadDay == today)
            return false;

        // A new day resets the level through setDailyLevel, which saves only if it changed.
        // Returning true makes buildKeywords treat the call as the first launch today.
        setDailyLevel(0);

        sp.edit().putLong("last_load_timestamp", today).apply();
        return true;
    }

    public final String orUnknown(String input) {
        return TextUtils.isEmpty(input) ? "unknown" : input;
    }

    public void init(Context context) {
        if(initialized)
            return;

        SharedPreferences sp = context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE);
        loadKeywords(sp);
        initialized = true;
    }

    public final void saveKeywords() {
        // Without a context from AdsManager the change stays in memory only and is lost on
        // restart.
        Context context = AdsManager.getInstance().getContext();
        if (context == null)
            return;

        JSONObject keywords = null;
        try {
            keywords = new JSONObject();

            keywords.put("channel", channel);
            keywords.put("campaign", campaign);
            keywords.put("daily_level", dailyLevel);
            keywords.put("deep_user", deepUser);

            String keywordsJson = keywords.toString();

            SharedPreferences sp = context.getSharedPreferences("OxSDK_keywords_and_user_properties", Context.MODE_PRIVATE);
            sp.edit().putString("keywords_json", keywordsJson).apply();

            AdLog.logDebug("Applovin Keywords Changing:" + keywordsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDailyLevel(int dailyLevel) {
        if (dailyLevel == this.dailyLevel)
            return;

        this.dailyLevel = dailyLevel;
        saveKeywords();
    }

    public void setDeepUser(boolean deepUser) {
        if (this.deepUser == deepUser)
            return;

        this.deepUser = deepUser;
        saveKeywords();
    }

    public final void updateCampaign() {
        String configCampaign = KeywordConfig.getCampaign();

        String campaign = null;
        String channel = null;

        // An empty or "default_campaign" config value falls back to the identity's channel and
        // campaign when either is non-empty. Any other config value sets the campaign and forces
        // channel "google".
        if (TextUtils.isEmpty(configCampaign) || TextUtils.equals(configCampaign, "default_campaign")) {
            if (!TextUtils.isEmpty(UserIdentity.getInstance().getChannel())
                    || !TextUtils.isEmpty(UserIdentity.getInstance().getCampaign())) {
                channel = UserIdentity.getInstance().getChannel();
                campaign = UserIdentity.getInstance().getCampaign();
            }
        } else {
            campaign = configCampaign;
            channel = "google";
        }

        // The comparison uses the orUnknown forms because those are what get stored, so a null
        // source matching a stored "unknown" causes no save.
        if (TextUtils.equals(orUnknown(channel), this.channel)
                && TextUtils.equals(orUnknown(campaign), this.campaign)) {
            return;
        }

        this.channel = orUnknown(channel);
        this.campaign = orUnknown(campaign);
        saveKeywords();
    }

    public List getKeywords() {
        Context context = AdsManager.getInstance().getContext();
        if (context == null)
            return null;

        // Keywords are built only for mediation type 0 (MAX); AdMob gives null.
        if (AdsManager.getInstance().getMediationType(context) != 0)
            return null;

        // updateCampaign runs first. checkDailyReset is evaluated as an argument before
        // buildKeywords reads dailyLevel, so a reset takes effect in this same list.
        updateCampaign();
        return buildKeywords(context, checkDailyReset(context));
    }

    public String getCampaign() {
        // Returns null while the campaign is still null, since sanitize passes null through.
        return sanitize(campaign);
    }

    public String getChannel() {
        return sanitize(channel);
    }
    
    public void sendAdjustId() {
        // Does nothing when getAdjustId yields null or an empty string.
        String adjustId = UserIdentity.getInstance().getAdjustId();
        if (TextUtils.isEmpty(adjustId))
            return;
        Analytics.getInstance().setUserProperty("adjust_id", adjustId);
        AdLog.logDebug("Setting Analytics User Property:adjust_id," + adjustId);

    }
    
    public void sendLtvValue(String ltvValue){
        Analytics.getInstance().setUserProperty("lt_ad_value", ltvValue);
        AdLog.logDebug("Setting Analytics User Property:lt_ad_value," + ltvValue);
    }
}
