/*
 * Deprecated one-method interface that receives a banner mediation adapter and a result.
 */
package b.b.a.d;

import com.google.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface c {
  void a(MediationBannerAdapter<?, ?> adapter, b.b.a.a_2 bannerAdResult);
}
