// Stand-in for the outside ad SDK (package com.google.android.gms.ads), not the real one.
package com.google.android.gms.ads.initialization;

/**
 * A final class whose State has only READY, unlike the SDK's AdapterStatus interface, whose State
 * also has NOT_READY.
 */
public final class AdapterStatus {
    public enum State { READY }

    private final State state;
    private final String description;
    private final int latency;

    public AdapterStatus(State state, String description, int latency) {
        this.state = state;
        this.description = description;
        this.latency = latency;
    }

    public State getInitializationState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
