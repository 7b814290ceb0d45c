// Stand-in for the outside consent SDK (package com.google.android.ump), not the real one.
package com.google.android.ump;

/** What the consent server would answer, set by tests. */
public final class StandInControl {
    /** Whether an update finds a consent form. */
    public static boolean formAvailable = true;
    /** The status an update answers (ConsentInformation.ConsentStatus); a shown form sets it to OBTAINED. */
    public static int consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
    /** Whether an update answers failure. */
    public static boolean infoUpdateFails = false;

    private StandInControl() {}

    /** Restores the defaults and forgets the process ConsentInformation. */
    public static void reset() {
        formAvailable = true;
        consentStatus = ConsentInformation.ConsentStatus.REQUIRED;
        infoUpdateFails = false;
        UserMessagingPlatform.consentInformation = null;
    }
}
