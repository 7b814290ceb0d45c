// Stand-in for the outside ad SDK (package com.applovin.mediation), not the real one.
package com.applovin.mediation;

import java.util.List;

public class MaxAdWaterfallInfo {
    private final String name;
    private final List<String> networkResponses;
    private final long latencyMillis;

    public MaxAdWaterfallInfo(String name, List<String> networkResponses, long latencyMillis) {
        this.name = name;
        this.networkResponses = networkResponses;
        this.latencyMillis = latencyMillis;
    }

    public String getName() {
        return name;
    }

    /** One entry (the network name) per network asked. */
    public List<String> getNetworkResponses() {
        return networkResponses;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
