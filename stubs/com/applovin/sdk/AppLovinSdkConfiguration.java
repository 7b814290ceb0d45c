// Stand-in for the outside ad SDK (package com.applovin.sdk), not the real one.
package com.applovin.sdk;

/** What initialize answers: the user's consent geography. */
public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { GDPR, OTHER }

    private final ConsentFlowUserGeography geography;

    public AppLovinSdkConfiguration(ConsentFlowUserGeography geography) {
        this.geography = geography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
