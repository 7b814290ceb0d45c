package ads;

import android.app.Activity;
import android.content.Context;

import consent.ConsentCallback;
import ads.ConsentManager.ConsentDismissListener;

/**
 * Lifecycle and display operations implemented by each ad provider.
 */
public interface AdProviderControl {
    void initializeProvider(Context context);

    void showInterstitial(Activity activity, ConsentCallback consentListener);

    boolean showRewarded(Activity activity, boolean isfb, ConsentDismissListener dismissListener);

    boolean isReady();

    void setEnabled(boolean enabled);
}
