// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/** The mediation side's answer channel: onSuccess returns the callback the ad reports events to. */
public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError error);
}
