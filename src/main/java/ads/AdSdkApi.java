package ads;

import android.app.Activity;
import android.content.Context;

import core.InitCallback;

/**
 * Operations a mediation SDK wrapper provides; SdkInfo takes one as a parameter.
 */
public interface AdSdkApi {
    void initialize2(Context context, InitCallback callback);
    void setDataSharing(Context context, boolean enabled);
    void setMuted2(boolean muted, Context context);
    void setMediationType(Context context, int type);
    void initializeAds(Context context, String appKey);
    void showPrivacyPrompt(Activity activity);
    boolean isInitialized();
    String getSdkVersion();
}
