// Stand-in for the ad mediation's banner adapter type.
package com.google.ads.mediation;

public interface MediationBannerAdapter<A, B> {
}
