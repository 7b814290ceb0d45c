/*
 * The four runtime kinds that PlatformDetector.detect results are compared against.
 */
package platform;

public enum PlatformType {
    Jvm,
    Native,
    Browser,
    Node
}
