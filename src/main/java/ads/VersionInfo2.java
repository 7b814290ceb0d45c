/*
 * Returns a fixed version string; INSTANCE holds no state and the private constructor blocks any
 * other instance.
 */
package ads;

public final class VersionInfo2 {
    public static final VersionInfo2 INSTANCE = new VersionInfo2();

    private VersionInfo2() {}

    public static final String getVersion() {
        return "6.20.0.0";
    }
}
