package app.settings;

/**
 * Whether GDPR applies to the user, as reported by the mediation SDK.
 */
public enum ConsentStatus {
    APPLIES,
    DOES_NOT_APPLY,
    UNKNOWN
}
