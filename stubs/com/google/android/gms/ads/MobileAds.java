// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    static final String DOMAIN = "com.google.android.gms.ads";
    static InitializationStatus status;

    private MobileAds() {}

    /** Answers the listener on the main looper; from then on the status is READY. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInControl.post(0, () -> {
            status = new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(),
                    new AdapterStatus(AdapterStatus.State.READY, "Ready", 0)));
            if (listener != null) listener.onInitializationComplete(status);
        });
    }

    /** Null until an initialize has completed. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }

    public static void setAppMuted(boolean muted) {
        StandInControl.appMuted = muted;
    }

    /** The inspector closes at once, without error. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        StandInControl.inspectorOpens++;
        StandInControl.post(0, () -> listener.onAdInspectorClosed(null));
    }
}
