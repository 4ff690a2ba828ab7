package com.evernote.android.multishotcamera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/** Follows the device location while recording is on, so pictures can carry it. */
public class LocationManager implements LocationListener {
  private static final String TAG = "LocationManager";
  private final Context mContext;
  private android.location.LocationManager mManager;
  private boolean mRecording;
  private Location mLast;

  public LocationManager(Context context) {
    mContext = context;
  }

  public void recordLocation(boolean recordLocation) {
    if (mRecording == recordLocation) {
      return;
    }
    mRecording = recordLocation;
    try {
      if (mManager == null) {
        mManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
      }
      if (recordLocation) {
        for (String provider : mManager.getProviders(true)) {
          mManager.requestLocationUpdates(provider, 1000, 0F, this);
        }
      } else {
        mManager.removeUpdates(this);
      }
    } catch (RuntimeException e) {
      Log.e(TAG, "location updates unavailable", e);
    }
  }

  /** The newest location seen, else the newest one any provider knows; null if none. */
  public Location getCurrentLocation() {
    if (!mRecording || mManager == null) {
      return null;
    }
    if (mLast != null) {
      return mLast;
    }
    try {
      for (String provider : mManager.getProviders(true)) {
        Location l = mManager.getLastKnownLocation(provider);
        if (l != null && (mLast == null || l.getTime() > mLast.getTime())) {
          mLast = l;
        }
      }
    } catch (RuntimeException e) {
      Log.e(TAG, "no last location", e);
    }
    return mLast;
  }

  @Override
  public void onLocationChanged(Location location) { mLast = location; }
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) { }
  @Override
  public void onProviderEnabled(String provider) { }
  @Override
  public void onProviderDisabled(String provider) { }
}
