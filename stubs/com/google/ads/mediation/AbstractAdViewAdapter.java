// Stand-in for the ad mediation's adapter: it holds the listener that b.b.a.d.h and i forward to,
// and the source of its metadata.
package com.google.ads.mediation;

import android.os.Bundle;

import b.b.b.a.a.u.v;

public abstract class AbstractAdViewAdapter implements MediationBannerAdapter<Object, Object>, MediationInterstitialAdapter<Object, Object> {
    public interface MetadataSource {
        Bundle a();
    }

    public v listener;
    public MetadataSource metadataSource;

    public static v zza(AbstractAdViewAdapter adapter) {
        return adapter.listener;
    }

    public static void zza(AbstractAdViewAdapter adapter, v listener) {
        adapter.listener = listener;
    }

    public static MetadataSource zzb(AbstractAdViewAdapter adapter) {
        return adapter.metadataSource;
    }
}
