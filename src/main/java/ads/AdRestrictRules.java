package ads;

/**
 * Keeps the latest restrict data applied by AdRestrictManager.
 */
public abstract class AdRestrictRules {
    private static volatile AdRestrictData latest;

    public static void update(AdRestrictData data) {
        latest = data;
    }

    public static AdRestrictData getLatest() {
        return latest;
    }
}
