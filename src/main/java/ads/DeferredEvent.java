/*
 * Packs the details of an ad close event into a Runnable so the logging can be posted to a handler
 * and run later. run passes all eleven fields, unchanged and in constructor order, to
 * AdAnalytics.logAdCloseEvent.
 */
package ads;

public final class DeferredEvent implements Runnable {
    public final String format;
    public final String adUnitId;
    public final String placement;
    public final String adSize;
    public final String network;
    public final String waterfall;
    public final int responses;
    public final long latency;
    public final String creativeId;
    public final double revenue;
    public final long duration;

    public DeferredEvent(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, long latency, String creativeId, double revenue, long duration) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.adSize = adSize;
        this.network = network;
        this.waterfall = waterfall;
        this.responses = responses;
        this.latency = latency;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.duration = duration;
    }

    /**
     * The fields are final and set once, so running the same event twice logs the same values
     * twice.
     */
    @Override
    public final void run() {
        AdAnalytics.logAdCloseEvent(format, adUnitId, placement, adSize, network, waterfall, responses, latency, creativeId, revenue, duration);
    }
}
