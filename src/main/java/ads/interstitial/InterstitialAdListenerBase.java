/*
 * Interstitial listener type; it adds no members to AdEventListener.
 */
package ads.interstitial;

import ads.AdEventListener;

public abstract class InterstitialAdListenerBase extends AdEventListener {
}
