package consent;

/**
 * The consent tool that asks for GDPR consent.
 */
public enum GdprTool {
    MAX,
    GOOGLE_UMP
}
