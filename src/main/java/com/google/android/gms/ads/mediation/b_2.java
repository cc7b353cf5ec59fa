/*
 * Generic interface over ad and callback types that declares one method, a, taking an m1.a_2
 * configuration.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface b_2
        <MediationAdT,
                MediationAdCallbackT> {
    void a(@RecentlyNonNull m1.a_2 adConfiguration);
}
