package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adsdk.android.ads.FullScreenAdHelperActivity;

/**
 * Keeps FullScreenAdHelperActivity under a full-screen ad: bind starts it just before the ad
 * shows, unbind finishes it once the ad reports display, close or failure.
 */
public abstract class AdBinder {

    public static void bind(Object ad, Context context, String tag) {
        if (context == null) {
            AdLog.logDebugTagged(tag, "bind skipped: no context");
            return;
        }
        AdLog.logDebugTagged(tag, "bind helper activity for " + ad);
        FullScreenAdHelperActivity.bound = true;
        Intent intent = new Intent(context, FullScreenAdHelperActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            FullScreenAdHelperActivity.bound = false;
            AdLog.logDebugTagged(tag, "bind failed: " + e.getMessage());
        }
    }

    public static void unbind(Object ad, Context context, String tag) {
        AdLog.logDebugTagged(tag, "unbind helper activity for " + ad);
        FullScreenAdHelperActivity.bound = false;
        Activity helper = FullScreenAdHelperActivity.current;
        if (helper != null && !helper.isFinishing()) {
            helper.finish();
        }
    }
}
