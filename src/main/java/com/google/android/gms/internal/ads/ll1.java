package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.List;

/**
 * Exposes the native ad data, plus the ad unit id and adapter given at construction.
 */
public final class ll1 extends e20
{
    private final String adUnitId;
    private final bh1 adapter;
    private final hh1 nativeAdData;

    public ll1(String adUnitId, bh1 adapter, hh1 nativeAdData)
    {
        this.adUnitId = adUnitId;
        this.adapter = adapter;
        this.nativeAdData = nativeAdData;
    }

    @Override
    public final boolean Z4(Bundle bundle) {
        // The three Bundle methods go to static helpers and never touch the adapter or the ad data.
        return appcompat.resources_2.B(bundle);
    }
    @Override
    public final IObjectWrapper a() {
        // Wraps the adapter, not the ad data.
        return ObjectWrapper.wrap(adapter);
    }
    @Override
    public final String b() {
        return nativeAdData.e();
    }
    @Override
    public final String c() {
        return nativeAdData.h0();
    }
    @Override
    public final s10 d() {
        return nativeAdData.p();
    }
    @Override
    public final String e() {
        return nativeAdData.o();
    }
    @Override
    public final List<?> f() {
        return nativeAdData.a();
    }
    @Override
    public final String g() {
        return nativeAdData.g();
    }
    @Override
    public final void g1(Bundle bundle) {
        appcompat.resources_2.A(bundle);
    }
    @Override
    public final void h() {
        adapter.b();
    }
    @Override
    public final Bundle i() {
        return nativeAdData.f();
    }
    @Override
    public final ww j() {
        return nativeAdData.e0();
    }
    @Override
    public final String m() {
        // The only getter that returns a constructor value, not one read from the ad data.
        return adUnitId;
    }

    @Override
    public final l10 p() {
        return nativeAdData.f0();
    }

    @Override
    public final IObjectWrapper r() {
        return nativeAdData.j();
    }

    @Override
    public final void v0(Bundle bundle) { appcompat.resources_2.C(bundle);}
}
