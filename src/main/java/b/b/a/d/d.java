/*
 * Deprecated one-method interface that receives an interstitial mediation adapter and a result.
 */
package b.b.a.d;

import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface d {
  void a(MediationInterstitialAdapter<?, ?> adapter, b.b.a.a_2 adResult);
}
