package ads;

/**
 * Runnable that snapshots the close-event fields at construction, so it can be posted and run
 * later.
 */
public final class DeferredEvent implements Runnable {
    public final String adUnitId;
    public final String networkName;
    public final String placement;
    public final String message;
    public final String adGroupId;
    public final String format;
    public final int code;
    public final long timestamp;
    public final String creativeId;
    public final double revenue;
    public final long elapsedMillis;

    public DeferredEvent(String adUnitId, String networkName, String placement, String message, String adGroupId, String format, int code, long timestamp, String creativeId, double revenue, long elapsedMillis) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.placement = placement;
        this.message = message;
        this.adGroupId = adGroupId;
        this.format = format;
        this.code = code;
        this.timestamp = timestamp;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public final void run() {
        // Forwards every field unchanged to AdAnalytics.logAdCloseEvent.
        AdAnalytics.logAdCloseEvent(adUnitId, networkName, placement, message, adGroupId, format, code, timestamp, creativeId, revenue, elapsedMillis);
    }
}
