package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An empty activity that sits under a full-screen ad while it shows (see ads.AdBinder). Started
 * or re-delivered with the extra "is_finish" = true (the black-screen checks use
 * FLAG_ACTIVITY_CLEAR_TOP, which closes the stuck ad above it), it finishes itself.
 */
public class FullScreenAdHelperActivity extends Activity {

    /** The running instance, so AdBinder.unbind can finish it; null when none runs. */
    public static volatile FullScreenAdHelperActivity current;

    /** False once unbind ran, so an instance created after it finishes at once. */
    public static volatile boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        if (!bound || isFinishRequest(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isFinishRequest(intent)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private static boolean isFinishRequest(Intent intent) {
        return intent != null && intent.getBooleanExtra("is_finish", false);
    }
}
