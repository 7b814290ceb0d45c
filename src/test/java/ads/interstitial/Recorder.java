/*
 * Keeps the interstitial listener's callbacks as plain strings in `events`, in the order they
 * arrive, so the tests can compare whole sequences with one `toString()`.
 */
package ads.interstitial;

import java.util.ArrayList;
import java.util.List;

/** Records what an interstitial's listener hears, one short word (and message) an event. */
class Recorder extends InterstitialAdListenerBase {
    final List<String> events = new ArrayList<>();

    /**
     * Creates a recorder and installs it as the ad's listener in one step. The ad's previous
     * listener is replaced.
     */
    static Recorder on(InterstitialAdBase ad) {
        Recorder recorder = new Recorder();
        ad.setListener(recorder);
        return recorder;
    }

    @Override
    public void onDisplayFailed(String adUnitId, String msg) {
        // Keeps the message, because the show tests tell refusals apart by their reason.
        events.add("error " + msg);
    }

    @Override
    public void onLoadFailed(String adUnitId, String msg) {
        // The message is left out, so the same "fail" string is expected on both mediation types.
        events.add("fail");
    }

    @Override
    public void onLoaded() {
        events.add("complete");
    }

    @Override
    public void onDisplayed() {
        events.add("displayed");
    }

    @Override
    public void onClosed() {
        events.add("closed");
    }
}
