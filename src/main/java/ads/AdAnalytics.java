/*
 * Turns ad lifecycle callbacks into analytics events. Most public methods pick a fixed event name,
 * such as Ad_Request or Ad_Click, and pass alternating key and value arguments to log. log types
 * those values into a Bundle before handing it to EventReporter. dispatchEvent alone skips log and
 * forwards the caller's bundle untouched. Both impression revenue methods also add the same
 * revenue to LtvTracker. postAdClose reaches logAdCloseEvent only after a hop through
 * DeferredEvent on the background handler.
 */
package ads;

import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;

/**
 * Logs every ad event through EventReporter, each with its arguments in a Bundle (null values are
 * left out). Close events are deferred: postAdClose posts a DeferredEvent to ThreadHub's background
 * handler, and its run calls logAdCloseEvent.
 */
public abstract class AdAnalytics {

    /**
     * Sends a consent event as it is; the bundle may be null.
     */
    public static void dispatchEvent(String eventName, Bundle params) {
        EventReporter.logEvent(eventName, params);
    }

    public static void logAdRequest(String format, String adUnitId, String placement) {
        // This and postAdRequest share the Ad_Request name. This one sends no index key, so both
        // key sets reach EventReporter under one event.
        log("Ad_Request", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement);
    }

    /**
     * index is the waterfall index of the unit, or the load priority; -1 when all units are sent.
     */
    public static void postAdRequest(String format, String adUnitId, String placement, int index) {
        // index is boxed to Integer, so log stores it with putInt. A value of -1 therefore arrives
        // as a number, not as a string.
        log("Ad_Request", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "index", index);
    }

    public static void postAdLoaded(String format, String adUnitId, String placement, long latency, String adSize, String network, String waterfall, int responses, long waterfallLatency, String creativeId, double revenue) {
        // The two latencies go in with putLong and revenue with putDouble. A null adSize, network,
        // waterfall or creativeId simply leaves that key out of the event.
        log("Ad_Loaded", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "latency", latency,
                "ad_size", adSize, "network", network, "waterfall", waterfall, "responses", responses,
                "waterfall_latency", waterfallLatency, "creative_id", creativeId, "revenue", revenue);
    }

    public static void logAdFailed(String format, String adUnitId, String network, String error, long latency) {
        log("Ad_Failed", "ad_format", format, "ad_unit_id", adUnitId, "network", network, "error", error, "latency", latency);
    }

    /**
     * elapsed is the time since the last status update.
     */
    public static void logAdShowSimple(String format, String adUnitId, String placement, String error, long elapsed, boolean ready) {
        // Shares the Ad_Show name with logAdShow but omits status, load_error and flag. ready goes
        // in through putBoolean.
        log("Ad_Show", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "error", error,
                "elapsed", elapsed, "ready", ready);
    }

    public static void logAdShow(String format, String adUnitId, String placement, String error, String status, String loadError, boolean flag, long elapsed, boolean ready) {
        // flag and ready are stored with putBoolean. A null status or loadError drops just that
        // key.
        log("Ad_Show", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "error", error,
                "status", status, "load_error", loadError, "flag", flag, "elapsed", elapsed, "ready", ready);
    }

    public static void logAdShowing(String format, String adUnitId, String placement, String network, String creativeId) {
        log("Ad_Showing", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "network", network,
                "creative_id", creativeId);
    }

    public static void logAdImpression(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, long latency, String creativeId, double revenue) {
        log("Ad_Impression", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "ad_size", adSize,
                "network", network, "waterfall", waterfall, "responses", responses, "latency", latency,
                "creative_id", creativeId, "revenue", revenue);
    }

    public static void logAdShowFailed(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, String creativeId, String error, long latency) {
        log("Ad_Show_Failed", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "ad_size", adSize,
                "network", network, "waterfall", waterfall, "responses", responses, "creative_id", creativeId,
                "error", error, "latency", latency);
    }

    public static void logAdClick(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, String creativeId, double revenue) {
        // Ad_Click and Ad_GottenCredit send the same keys, so only the event name tells them
        // apart.
        log("Ad_Click", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "ad_size", adSize,
                "network", network, "waterfall", waterfall, "responses", responses, "creative_id", creativeId,
                "revenue", revenue);
    }

    public static void logAdGottenCredit(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, String creativeId, double revenue) {
        log("Ad_GottenCredit", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "ad_size", adSize,
                "network", network, "waterfall", waterfall, "responses", responses, "creative_id", creativeId,
                "revenue", revenue);
    }

    /**
     * Logs Ad_Close later, on ThreadHub's background thread.
     */
    public static void postAdClose(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, long latency, String creativeId, double revenue, long duration) {
        // The DeferredEvent captures the values on the calling thread. The Ad_Close event itself
        // is sent when the background looper runs it, so it can land after events the caller logs
        // synchronously right after this call.
        ThreadHub.getInstance().getBackgroundHandler().post(new DeferredEvent(format, adUnitId, placement, adSize,
                network, waterfall, responses, latency, creativeId, revenue, duration));
    }

    public static void logAdCloseEvent(String format, String adUnitId, String placement, String adSize, String network, String waterfall, int responses, long latency, String creativeId, double revenue, long duration) {
        // DeferredEvent's run calls this. Calling it directly logs Ad_Close at once on the current
        // thread, with no background hop.
        log("Ad_Close", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "ad_size", adSize,
                "network", network, "waterfall", waterfall, "responses", responses, "latency", latency,
                "creative_id", creativeId, "revenue", revenue, "duration", duration);
    }

    /**
     * A callback that found no listener, or no load waiting for it: event is the ad event it
     * carried, reason says why it went nowhere.
     */
    public static void logListenerEvent(String format, String adUnitId, String placement, String event, String reason) {
        // Listener_Interrupt records a callback that reached no listener. It has no latency or
        // revenue keys, only the five strings.
        log("Listener_Interrupt", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement, "event", event,
                "reason", reason);
    }

    public static void logMemoryLimited(String format, String adUnitId, String placement) {
        log("Ad_Memory_Limited", "ad_format", format, "ad_unit_id", adUnitId, "placement", placement);
    }

    /**
     * AdMob paid event: the value comes in micros.
     */
    public static void logAdRevenue(String adUnitId, String format, String network, AdValue adValue, String placement) {
        // Converts micros to currency units. For example, getValueMicros of 1500000 gives a
        // revenue of 1.5.
        double revenue = adValue.getValueMicros() / 1e6;
        log("Ad_Impression_Revenue", "ad_format", format, "ad_unit_id", adUnitId, "network", network,
                "placement", placement, "revenue", revenue, "currency", adValue.getCurrencyCode());
        // LtvTracker receives the converted value, not the micros.
        LtvTracker.addLtv(revenue);
    }

    public static void logMaxAdRevenue(MaxAd ad, String placement) {
        // MAX reports revenue already in currency units, so nothing is divided. This event carries
        // no ad_format or currency key.
        double revenue = ad.getRevenue();
        log("Ad_Impression_Revenue", "ad_unit_id", ad.getAdUnitId(), "network", ad.getNetworkName(),
                "placement", placement, "creative_id", ad.getCreativeId(), "revenue", revenue);
        LtvTracker.addLtv(revenue);
    }

    /**
     * Builds the bundle from key/value pairs, skipping null values.
     */
    private static void log(String eventName, Object... pairs) {
        Bundle params = new Bundle();
        // The condition i + 1 < length walks only complete pairs. With five varargs, i takes 0 and
        // 2, and the lone fifth entry is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Every even-position argument must be a String, or this cast throws
            // ClassCastException.
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            // Branches on the boxed runtime type. int, long, double and boolean arguments autobox
            // to Integer, Long, Double and Boolean, so each keeps its own Bundle type.
            if (value instanceof Integer) {
                params.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                params.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                params.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                params.putBoolean(key, (Boolean) value);
            } else if (value != null) {
                // Anything else, such as a String, is stored through toString. A null value falls
                // through every branch and is never put.
                params.putString(key, value.toString());
            }
        }
        // The event is sent even when every value was null; it then carries an empty bundle.
        EventReporter.logEvent(eventName, params);
    }
}
