// Stand-in for the outside ad SDK (package com.applovin.mediation), not the real one.
package com.applovin.mediation;

import java.util.List;

public class MaxSegment {
    private final int key;
    private final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }

    public int getKey() {
        return key;
    }

    public List<Integer> getValues() {
        return values;
    }
}
