package core;

import android.os.Bundle;

/**
 * Analytics backend that EventReporter hands events to.
 */
public interface Logger {
    void logEvent(String eventName, Bundle params);

    /**
     * Whole days since the first launch, read as the install day.
     */
    int getInstallDay();
}
