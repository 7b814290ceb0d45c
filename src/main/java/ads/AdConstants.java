package ads;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared constants for Ad analytics platforms.
 * Centralizes event groups and LTV/Ad event classification.
 */
public abstract class AdConstants {

    // All LTV/ad impression events
    public static final List<String> ltvEvents = Arrays.asList(
            "AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent",
            "Ad_Impression_Revenue",
            "Total_Ads_Revenue_001",
            "Total_Ads_Revenue_m",
            "Total_Ads_Revenue_n",
            "Ad_Memory_Limited",
            "Listener_Interrupt"
    );

    // Events of group 1
    public static final List<String> adEvents = Arrays.asList(
            "Ad_Request",
            "Ad_Loaded",
            "Ad_Failed",
            "Ad_Show",
            "Ad_Showing",
            "Ad_Impression",
            "Ad_Show_Failed",
            "Ad_Click",
            "Ad_Close",
            "Ad_GottenCredit"
    );

    // Events of group 2
    public static final List<String> consentEvents = Arrays.asList(
            "show_sdk_consent_privacy",
            "click_sdk_consent_back_key",
            "click_sdk_consent_save_accept",
            "click_sdk_consent_save_reject",
            "click_sdk_consent_more",
            "consent_gdpr_yes",
            "consent_gdpr_no",
            "show_sdk_consent_option"
    );

    // Empty list for group 3
    public static final List<String> emptyEvents = Collections.emptyList();

    // Maps group int values to their event name lists
    public static final Map<Integer, List<String>> eventsByGroup = new HashMap<>(3);

    static {
        // Only keys 1 to 3 exist, so any other group looks up to null. Group 3 maps to an empty
        // list, not to null.
        eventsByGroup.put(1, adEvents);
        eventsByGroup.put(2, consentEvents);
        eventsByGroup.put(3, emptyEvents);
    }

    // LTV tier events only (excludes ads totals, listener interrupt, memory limited)
    public static final List<String> ltvTierEvents = Arrays.asList(
            "AdLTV_OneDay_Top10Percent",
            "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent",
            "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent"
    );

    /**
     * Percentile n from 1 to 6 maps to Top(n*10)Percent, so 3 gives "AdLTV_OneDay_Top30Percent".
     * Any value outside 1 to 6, including 0, returns null, which callers must handle.
     */
    public static String getLtvEventName(int percentile) {
        switch (percentile) {
            case 1: return "AdLTV_OneDay_Top10Percent";
            case 2: return "AdLTV_OneDay_Top20Percent";
            case 3: return "AdLTV_OneDay_Top30Percent";
            case 4: return "AdLTV_OneDay_Top40Percent";
            case 5: return "AdLTV_OneDay_Top50Percent";
            case 6: return "AdLTV_OneDay_Top60Percent";
            default: return null;
        }
    }

    /**
     * Returns true if the given event is an LTV/ad impression event.
     */
    public static boolean isLtvEvent(String eventName) {
        // Uses an exact, case-sensitive match against ltvEvents, so a tier name or a revenue total
        // returns true. A null name returns false.
        return ltvEvents.contains(eventName);
    }
}
