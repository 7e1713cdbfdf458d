// Stand-in for the ad mediation's interstitial adapter type.
package com.google.ads.mediation;

public interface MediationInterstitialAdapter<A, B> {
}
