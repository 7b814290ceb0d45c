// Stand-in for the outside consent SDK (package com.google.android.ump), not the real one.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    /** The stand-in's consent answer comes from StandInControl, so the age tag is not kept. */
    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
