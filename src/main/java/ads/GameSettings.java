/*
 * Keeps the game level and the ad restriction string in memory and mirrors them in a private
 * SharedPreferences file. init must run first: it opens the file and loads both values, and until
 * then both setters change nothing because prefs is null. getInstance builds one shared instance
 * lazily with double-checked locking on the volatile field.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GameSettings {
    public static volatile GameSettings instance;

    public static GameSettings getInstance() {
        if (instance == null) {
            synchronized (GameSettings.class) {
                if (instance == null) {
                    instance = new GameSettings();
                }
            }
        }
        return instance;
    }

    public String getAdRestrictions() {
        return adRestrictions;
    }

    public void setGameLevel(int gameLevel) {
        // Setting the same level is a no-op; while prefs is null the new value is dropped rather
        // than kept in memory.
        if (this.gameLevel != gameLevel) {
            if (prefs != null) {
                this.gameLevel = gameLevel;
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                prefs.edit().putInt(PREF_KEY_GAME_LEVEL, gameLevel).apply();
            }
        }
    }

    public String adRestrictions;
    public int gameLevel = 0;
    public boolean initialized;
    public SharedPreferences prefs;

    public void init(Context context) {
        // Later calls are ignored, even when they pass a different Context.
        if (initialized) {
            return;
        }

        prefs = context.getSharedPreferences("OxSDK_common_key_values", Context.MODE_PRIVATE);
        loadSettings();

        initialized = true;
    }

    public void setAdRestrictions(String adRestrictions) {
        // Null or empty input is ignored, so a stored restriction can be replaced but not cleared
        // through this setter.
        if (!TextUtils.isEmpty(adRestrictions) && !adRestrictions.equals(this.adRestrictions)) {
            if (prefs != null) {
                this.adRestrictions = adRestrictions;
                prefs.edit().putString(PREF_KEY_AD_RESTRICT, adRestrictions).apply();
            }
        }
    }

    public int getGameLevel() {
        return gameLevel;
    }

    /**
     * Needs prefs and is called only from init. The level defaults to 0, the restrictions to null.
     */
    public final void loadSettings() {
        gameLevel = prefs.getInt(PREF_KEY_GAME_LEVEL, 0);
        adRestrictions = prefs.getString(PREF_KEY_AD_RESTRICT, null);
    }

    private static final String PREF_KEY_AD_RESTRICT = "ad_restrict";
    private static final String PREF_KEY_GAME_LEVEL = "game_level";
}
