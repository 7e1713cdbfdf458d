/*
 * Passes the Bundle from zzb's result to zza's result, using the adapter held from construction.
 */
package b.b.a.d;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class i extends b.b.b.a.a.w.a_2 {
  public final AbstractAdViewAdapter a;

  public i(AbstractAdViewAdapter adapter) {
    this.a = adapter;
  }

  @Override
  public final void a() {
    // Returns early if either is null, so no Bundle is fetched or delivered.
    if ((AbstractAdViewAdapter.zzb(this.a) == null) || (AbstractAdViewAdapter.zza(this.a) == null)) {
      return;
    }
    Bundle adapterBundle = AbstractAdViewAdapter.zzb(this.a).a();
    AbstractAdViewAdapter.zza(this.a).a(adapterBundle);
  }
}
