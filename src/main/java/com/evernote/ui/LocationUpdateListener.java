/*
 * Location listener that records each new fix on the fragment's lastLocation and removes dialog
 * 241; status and provider callbacks do nothing.
 */
package com.evernote.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener that stores the latest location and removes the pending dialog.
 */
final class LocationUpdateListener implements LocationListener {

    final AdvanceSearchSelectorFragment fragment;

    LocationUpdateListener(AdvanceSearchSelectorFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onLocationChanged(Location loc) {
        // Every update overwrites the previous location, and the removal of dialog 241 repeats on
        // each call.
        this.fragment.lastLocation = loc;
        this.fragment.removeDialogSafely(241);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
