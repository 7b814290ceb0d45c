package app.settings;

/**
 * Holds the latest GDPR status. It is UNKNOWN until the SDK reports one.
 */
public class ConsentStore {

    private volatile ConsentStatus status = ConsentStatus.UNKNOWN;

    public ConsentStatus getStatus() {
        return status;
    }

    public void setStatus(ConsentStatus status) {
        this.status = status;
    }
}
