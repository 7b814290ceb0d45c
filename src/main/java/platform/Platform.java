/*
 * Singleton whose platform flags are computed once during class initialization.
 * PlatformDetector.detect is called separately for each of the four PlatformType comparisons, plus
 * legacy and experimental checks. INSTANCE is created first, so the detector receives a
 * constructed object. Only the browser, legacy and native flags have accessors.
 */
package platform;

public final class Platform {
    public static final Platform INSTANCE = new Platform();
    private static final boolean isBrowser = PlatformDetector.detect(INSTANCE) == PlatformType.Browser;
    private static final boolean isNode = PlatformDetector.detect(INSTANCE) == PlatformType.Node;
    private static final boolean isJvm = PlatformDetector.detect(INSTANCE) == PlatformType.Jvm;
    private static final boolean isNative = PlatformDetector.detect(INSTANCE) == PlatformType.Native;
    private static final boolean isLegacy = PlatformDetector.isLegacy(INSTANCE);
    private static final boolean isExperimental = PlatformDetector.isExperimental(INSTANCE);

    public final boolean isBrowser() {
        return this.isBrowser;
    }

    public final boolean isLegacy() {
        return this.isLegacy;
    }

    public final boolean isNative() {
        return this.isNative;
    }

    private Platform() {
    }
}
