/*
 * Lets the user place a single pin on a map, starting from latitude and longitude extras in
 * microdegrees. Buttons share one PinDropClickListener, which calls addPinAtCenter, removePin and
 * centerOnMyLocation. The pin position lives in PinOverlay, so each change asks the map to redraw.
 * Location tracking is turned off in onPause. onCreateDialog supplies the progress dialog with id
 * 1 that LocationAsyncTask shows and dismisses.
 */
package com.evernote.ui.maps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.pinlock.LockableMapActivity;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

public class PinDropActivity extends LockableMapActivity {

    private static final org.a.a.m log = LoggerFactory.getLogger(PinDropActivity.class);
    PinOverlay pinOverlay;
    ImageView zoomButton;
    Button addPinButton;
    Button removePinButton;
    private Button doneButton;
    PinMapView mapView;
    MapController mapController;
    private List<Overlay> overlays;
    MyLocationOverlay myLocationOverlay;
    /**
     * Created on the thread that builds the activity, so posted work runs there.
     */
    Handler handler = new Handler();

    /**
     * This one listener serves the zoom, add, remove and done buttons.
     */
    private View.OnClickListener clickListener = new PinDropClickListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Id 1 is a spinner that cannot be cancelled, so the user cannot dismiss it while the
        // lookup is running.
        if (id == 1) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.processing));
            progressDialog.setCancelable(false);
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    final void addPinAtCenter() {
        // The pin goes at the current map center. postInvalidate queues a redraw that can be
        // requested from any thread.
        pinOverlay.setPinLocation(mapView.getMapCenter());
        mapView.postInvalidate();
    }

    final void removePin() {
        // A null location clears the pin.
        pinOverlay.setPinLocation(null);
        mapView.postInvalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS use while the activity is paused and shows the "off" icon on the zoom button
        // again.
        stopLocationTracking();
    }

    private void stopLocationTracking() {
        myLocationOverlay.disableMyLocation();
        zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.places_btn_locate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_drop);

        GeoPoint point = null;
        zoomButton = (ImageView) findViewById(R.id.zoom);
        zoomButton.setOnClickListener(clickListener);
        addPinButton = (Button) findViewById(R.id.add_pin);
        addPinButton.setOnClickListener(clickListener);
        removePinButton = (Button) findViewById(R.id.remove_pin);
        removePinButton.setOnClickListener(clickListener);
        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(clickListener);
        mapView = (PinMapView) findViewById(R.id.map);
        mapView.setBuiltInZoomControls(true);
        mapView.displayZoomControls(true);
        mapView.getZoomButtonsController().setOnZoomListener(new PinDropZoomListener(this));
        mapController = mapView.getController();
        overlays = mapView.getOverlays();
        myLocationOverlay = new AccuracyLocationOverlay(this, mapView);
        // The runnable is run once the first location fix arrives.
        myLocationOverlay.runOnFirstFix(new PinDropPostRunnable(this));

        String title = null;
        Bundle params = getIntent().getExtras();
        if (params != null) {
            title = params.getString("title");
            int lat = params.getInt("latitude");
            int longitude = params.getInt("longitude");
            // The point (0, 0) means no stored location, so a note saved exactly at 0,0 opens with
            // no pin. With a real point, the map is centered on it, and only the remove button is
            // shown.
            if (longitude != 0 || lat != 0) {
                point = new GeoPoint(lat, longitude);
                mapController.setCenter(point);
                addPinButton.setVisibility(View.GONE);
                removePinButton.setVisibility(View.VISIBLE);
            }
        }
        // point stays null when there is no location, so the overlay starts with no pin.
        pinOverlay = new PinOverlay(this, mapView, point, title);
        // The location overlay is added first, so the pin draws above it.
        overlays.add(myLocationOverlay);
        overlays.add(pinOverlay);
        mapView.postInvalidate();
    }

    final void centerOnMyLocation() {
        GeoPoint myLocation = myLocationOverlay.getMyLocation();
        // Does nothing until a location fix exists. With a fix, it centers on it and zooms to the
        // map's highest level.
        if (myLocation != null) {
            mapController.setCenter(myLocation);
            mapController.setZoom(mapView.getMaxZoomLevel());
        }
    }

    @Override
    public void onActionBarHomeIconClicked(View v) {
        finish();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.set_location);
    }

    @Override
    public int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant;
    }

    @Override
    public String getActionBarCount() {
        return null;
    }
}
