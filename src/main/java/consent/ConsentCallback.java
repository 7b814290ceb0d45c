package consent;

/**
 * Receives the result of a consent information request.
 */
public interface ConsentCallback {
    /**
     * @param subjectToGdpr whether GDPR applies to the user
     */
    void onResult(boolean subjectToGdpr);
}
