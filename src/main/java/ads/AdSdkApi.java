/*
 * Declares what an ad SDK back end must offer: initialization with a callback, the mute, consent,
 * game level and user id settings, the mediation debugger, and queries for initialization state
 * and SDK version.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.mediation.InitializationCallback;

public interface AdSdkApi {
    void initialize(Context context, InitializationCallback callback);
    void setMuted(Context context, boolean muted);
    void setHasUserConsent(boolean hasConsent, Context context);
    void setGameLevel(Context context, int gameLevel);
    void setUserIdentifier(Context context, String userId);
    void showMediationDebugger(Activity activity);
    boolean isInitialized();
    String getSdkVersion();
}
