/*
 * Exposes a singleton INSTANCE and a static getVersion that returns a constant version string.
 */
package ads;

public final class SdkVersion {
    public static final SdkVersion INSTANCE = new SdkVersion();

    public static final String getVersion() {
        return "6.20.0";
    }
}
