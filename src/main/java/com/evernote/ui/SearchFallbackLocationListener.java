/*
 * One of the location listeners that the search click handler registers. On each fix it stores the
 * location, removes dialog 181, and runs a near-location search with a query built from the fix's
 * latitude and longitude, with 10 as the third argument.
 */
package com.evernote.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evernote.ui.helper.UiHelper;

final class SearchFallbackLocationListener
    implements LocationListener
{
    final SearchFragment fragment;

    SearchFallbackLocationListener(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        // Storing the fix lets a later location click within five minutes reuse it without waiting
        // for new updates.
        fragment.mLastLocation = location;
        fragment.removeDialogSafely(181);
        fragment.searchNearLocation(UiHelper.buildLocationQuery(fragment.mLastLocation.getLatitude(), fragment.mLastLocation.getLongitude(), 10D));
    }

    @Override
    public final void onProviderDisabled(String s)
    {
    }

    @Override
    public final void onProviderEnabled(String s)
    {
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle)
    {
    }
}
