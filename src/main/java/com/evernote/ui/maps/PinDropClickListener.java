/*
 * Dispatches the buttons of the pin-drop screen. Locate enables location tracking and recentres,
 * add and remove swap the two pin buttons and change the pin, and done returns the pinned point.
 * Clicks on any other view are ignored.
 */
package com.evernote.ui.maps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.google.android.maps.GeoPoint;

final class PinDropClickListener implements View.OnClickListener {
  final PinDropActivity activity;

  PinDropClickListener(PinDropActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    switch (v.getId()) {
      default:
        return;
      case R.id.zoom:
        // Location is enabled only when it is off; if enabling fails a toast runnable is posted,
        // but recentring is still attempted.
        if (!this.activity.myLocationOverlay.isMyLocationEnabled()) {
          if (this.activity.myLocationOverlay.enableMyLocation()) {
            this.activity.zoomButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.places_btn_locate_on));
          } else {
            this.activity.handler.post(new PinDropNoLocationToastRunnable(this));
          }
        }
        this.activity.centerOnMyLocation();
        break;
      case R.id.add_pin:
        // Hides add and shows remove before placing the pin; the remove case does the reverse, so
        // the visible button matches whether a pin is placed.
        this.activity.addPinButton.setVisibility(View.GONE);
        this.activity.removePinButton.setVisibility(View.VISIBLE);
        this.activity.addPinAtCenter();
        break;
      case R.id.remove_pin:
        this.activity.removePinButton.setVisibility(View.GONE);
        this.activity.addPinButton.setVisibility(View.VISIBLE);
        this.activity.removePin();
        break;
      case R.id.done:
        Intent locationIntent = new Intent();
        // With a pin, the coordinates go in microdegrees to the async task and this method returns
        // without finishing here; with no pin, an empty intent is returned with RESULT_OK at once.
        if (this.activity.pinOverlay.size() > 0) {
          GeoPoint geoPoint = this.activity.pinOverlay.getItem(0).getPoint();
          locationIntent.putExtra("latitude", geoPoint.getLatitudeE6());
          locationIntent.putExtra("longitude", geoPoint.getLongitudeE6());
          new MapUtils.LocationAsyncTask(this.activity).execute(new Intent[]{locationIntent});
          break;
        }
        this.activity.setResult(Activity.RESULT_OK, locationIntent);
        this.activity.finish();
        break;
    }
  }
}
