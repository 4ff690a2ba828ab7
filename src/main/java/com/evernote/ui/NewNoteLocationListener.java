/*
 * Keeps the NewNoteFragment's best location fix up to date. Each fix that
 * CountryUtils.isBetterLocation prefers over the current one replaces it. Once a kept fix reports
 * an accuracy of 75 metres or better, updates stop and message 5 goes to the UI handler. Provider
 * and status callbacks do nothing.
 */
package com.evernote.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.evernote.util.CountryUtils;

final class NewNoteLocationListener implements LocationListener
{
  /** The containing fragment. */
  final NewNoteFragment fragment;

  NewNoteLocationListener(NewNoteFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onLocationChanged(Location location)
  {
    if (CountryUtils.isBetterLocation(location, this.fragment.bestLocation)) {
      this.fragment.bestLocation = location;
      // A fix with no accuracy is kept but never stops updates. An accuracy of 80 keeps listening,
      // while 75 stops.
      if (this.fragment.bestLocation.hasAccuracy()) {
        final float accuracy = this.fragment.bestLocation.getAccuracy();
        if(accuracy <= 75.0F) {
          this.fragment.stopLocationUpdates();
          
          // Handle the logic after the location update on the handler
          fragment.uiHandler.sendEmptyMessage(5);
        }
      }
    }
  }

  @Override
  public void onProviderDisabled(String provider)
  { }

  @Override
  public void onProviderEnabled(String provider)
  { }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  { }
}
