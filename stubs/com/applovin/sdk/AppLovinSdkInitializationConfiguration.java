// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.mediation.MaxSegmentCollection;

public class AppLovinSdkInitializationConfiguration {
    private final MaxSegmentCollection segmentCollection;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        segmentCollection = builder.segmentCollection;
    }

    /** The stand-in has no server, so it keeps neither the key nor the mediation provider. */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder();
    }

    public MaxSegmentCollection getSegmentCollection() {
        return segmentCollection;
    }

    public static class Builder {
        private MaxSegmentCollection segmentCollection;

        private Builder() {
        }

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public Builder setSegmentCollection(MaxSegmentCollection segmentCollection) {
            this.segmentCollection = segmentCollection;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
