/*
 * Static helpers that ignore their AdSdkApi argument: the version getter returns a fixed string
 * and both setters do nothing.
 */
package ads;

import android.content.Context;

/**
 * SDK 基础信息。
 */
public abstract class SdkInfo {
    public static String getSdkVersion(AdSdkApi api) {
        return "OXSDK-Game-Android 1.3.1.0";
    }

    public static void setUserId(AdSdkApi api, Context context, String userId) {
    }

    public static void setGameLevel(AdSdkApi api, Context context, int gameLevel) {
    }
}
