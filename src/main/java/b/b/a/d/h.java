/*
 * Relays each callback of the implemented interface to the object that AbstractAdViewAdapter.zza
 * returns for the held adapter, and passes that adapter along with any error code or event.
 */
package b.b.a.d;

import com.google.ads.mediation.AbstractAdViewAdapter;

// Forwards each ad callback to the listener held by the adapter.
public final class h implements b.b.b.a.a.w.d {
  /**
   * Set once at construction; every relay looks up its target through zza on this adapter.
   */
  public final AbstractAdViewAdapter a;

  public h(AbstractAdViewAdapter forwardingAdapter) {
    this.a = forwardingAdapter;
  }

  @Override
  public final void k() {
    AbstractAdViewAdapter.zza(this.a).a(this.a);
  }

  @Override
  public final void a(int errorCode) {
    AbstractAdViewAdapter.zza(this.a).a(this.a, errorCode);
  }

  @Override
  public final void j() {
    AbstractAdViewAdapter.zza(this.a).e(this.a);
  }

  @Override
  public final void Z() {
    AbstractAdViewAdapter.zza(this.a).b(this.a);
  }

  @Override
  public final void a(b.b.b.a.a.w.b_2 appEvent) {
    AbstractAdViewAdapter.zza(this.a).a(this.a, appEvent);
  }

  @Override
  public final void a0() {
    AbstractAdViewAdapter.zza(this.a).d(this.a);
  }

  /**
   * Relays first and only then calls the two-argument zza with null, so the relay's zza lookup
   * runs before the null is passed.
   */
  @Override
  public final void X() {
    AbstractAdViewAdapter.zza(this.a).g(this.a);
    AbstractAdViewAdapter.zza(this.a, null);
  }

  @Override
  public final void e0() {
    AbstractAdViewAdapter.zza(this.a).f(this.a);
  }
}
