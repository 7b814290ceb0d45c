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
        AdLog.logDebugTagged(tag, "bind helper activity for " + ad);
        FullScreenAdHelperActivity.bound = true;
        context.startActivity(new Intent(context, FullScreenAdHelperActivity.class));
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
