// Stand-in for the ad mediation's listener, which an adapter's callbacks reach.
package b.b.b.a.a.u;

import android.os.Bundle;

import com.google.ads.mediation.MediationInterstitialAdapter;

public interface v {
    void a(MediationInterstitialAdapter<?, ?> adapter);

    void a(MediationInterstitialAdapter<?, ?> adapter, int errorCode);

    void a(MediationInterstitialAdapter<?, ?> adapter, b.b.b.a.a.w.b_2 appEvent);

    void b(MediationInterstitialAdapter<?, ?> adapter);

    void d(MediationInterstitialAdapter<?, ?> adapter);

    void e(MediationInterstitialAdapter<?, ?> adapter);

    void f(MediationInterstitialAdapter<?, ?> adapter);

    void g(MediationInterstitialAdapter<?, ?> adapter);

    void a(Bundle metadata);
}
