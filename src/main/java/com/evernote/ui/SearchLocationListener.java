/*
 * Location listener that the search click handler registers for updates. Each fix is saved on the
 * fragment, dialog 181 is removed, and a near-location search runs with a query built from the
 * fix's latitude and longitude, with 10 as the third argument.
 */
package com.evernote.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evernote.ui.helper.UiHelper;

final class SearchLocationListener
    implements LocationListener
{
    final SearchFragment fragment;

    SearchLocationListener(SearchFragment searchfragment)
    {
        fragment = searchfragment;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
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
