package ads;

import android.os.Bundle;

import core.AdsManager;
import core.Logger;

/**
 * 事件上报抽象基类
 */
public abstract class EventReporter {
    public static Logger getLogger() {
        return AdsManager.getInstance().getLogger();
    }

    /**
     * Drops the event silently when AdsManager has no logger.
     */
    public static void logEvent(String eventName, Bundle params) {
        Logger logger = getLogger();
        if (logger != null) {
            logger.logEvent(eventName, params);
        }
    }

    /**
     * Returns -1 when no logger is available, so -1 means no install day is known.
     */
    public static int getInstallDay() {
        Logger logger = getLogger();
        return logger == null ? -1 : logger.getInstallDay();
    }
}
