/*
 * Subclass of a_2 that adds no fields or methods. Its constructor passes the context, bid
 * response, both bundles, the testing flag, location, both tag values, the content rating and the
 * ad unit id to the superclass constructor in that order.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class c_2 extends a_2
{
    public c_2(@RecentlyNonNull Context context, @RecentlyNonNull String bidResponse, @RecentlyNonNull Bundle serverParameters, @RecentlyNonNull Bundle mediationExtras, boolean isTesting, Location location, int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent, @RecentlyNonNull String maxAdContentRating, AdSize adSize, @RecentlyNonNull String adUnitId)
    {
        super(context, bidResponse, serverParameters, mediationExtras, isTesting, location, tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, adUnitId);
    }
}
