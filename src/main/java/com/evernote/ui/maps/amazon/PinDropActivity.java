/*
 * Lets the user set, move or clear one location pin on an Amazon map and hands back its
 * coordinates. onCreate reads an optional title and E6 latitude and longitude from the launching
 * intent, centers the map there and stacks a PinOverlay above a my-location overlay. The add and
 * remove buttons swap visibility and set or clear the pin at the map center, while dragging is
 * handled inside PinOverlay. Done reads the pin back from the overlay: a pin's coordinates go to
 * LocationAsyncTask, and without a pin the activity finishes at once.
 */
package com.evernote.ui.maps.amazon;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MyLocationOverlay;
import com.amazon.geo.maps.Overlay;
import com.amazon.geo.maps.OverlayItem;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.maps.MapUtils.LocationAsyncTask;
import com.evernote.ui.pinlock.LockableAmazonMapActivity;

import java.util.List;

import org.a.a.m;

public class PinDropActivity extends LockableAmazonMapActivity
{

    /**
     * Keys for the launching intent; the latitude and longitude keys are reused for the result
     * intent built on Done, with values in millionths of a degree.
     */
    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_LATITUDE_E6 = "latitude";

    public static final String EXTRA_LONGITUDE_E6 = "longitude";

    private static final m LOGGER = LoggerFactory.getLogger(PinDropActivity.class);

    private PinMapView mMapView;

    private List<Overlay> mOverlays;

    private MapController mMapController;

    ImageView mZoomButton;

    MyLocationOverlay mMyLocationOverlay;

    PinOverlay mPinOverlay;

    /**
     * Created with the activity on the UI thread, so runnables posted here run on that thread; it
     * carries the first-fix zoom and the no-location toast.
     */
    Handler mHandler = new Handler();

    Button mAddPinButton;
    Button mRemovePinButton;
    private Button mDoneButton;

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        // Dialog id 1 is a spinner that the back key cannot dismiss; any other id falls through to
        // the base class.
        if (id == 1) {
            ProgressDialog pdialog = new ProgressDialog(this);
            pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdialog.setMessage(getResources().getString(R.string.processing));
            pdialog.setCancelable(false);
            return pdialog;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view)
        {
            switch (view.getId()) {
            case R.id.zoom:
                // check if my location overlay is enabled
                // and if it isn't, enable it and change the my location
                // button to "latched" look

                if (!mMyLocationOverlay.isMyLocationEnabled()) {
                    if (mMyLocationOverlay.enableMyLocation()) {
                        mZoomButton.setImageDrawable(getResources().getDrawable(R.drawable.places_btn_locate_on));
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run()
                            {
                                Toast.makeText(PinDropActivity.this, R.string.no_mylocation, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
                // Runs whether or not enabling succeeded, but only moves the map if a fix is
                // already known; otherwise the zoom waits for the first-fix callback set up in
                // onCreate.
                zoomToMyLocation();
                break;
            case R.id.add_pin:
                mAddPinButton.setVisibility(View.GONE);
                mRemovePinButton.setVisibility(View.VISIBLE);
                addPin();
                break;
            case R.id.remove_pin:
                mRemovePinButton.setVisibility(View.GONE);
                mAddPinButton.setVisibility(View.VISIBLE);
                removePin();
                break;
            case R.id.done:
                Intent data = new Intent();
                GeoPoint point = null;
                // size() is 0 or 1, so item 0 is the only pin. With no pin the empty intent still
                // comes back as RESULT_OK, so a caller has to read missing extras as no location.
                if (mPinOverlay.size() > 0) {
                    OverlayItem itemPos = mPinOverlay.getItem(0);
                    point = itemPos.getPoint();
                    data.putExtra(EXTRA_LATITUDE_E6, point.getLatitudeE6());
                    data.putExtra(EXTRA_LONGITUDE_E6, point.getLongitudeE6());
                   // Only the coordinates travel in the intent; this branch does not call
                   // setResult or finish itself and leaves that to the task.
                   new LocationAsyncTask(PinDropActivity.this).execute(data);
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
        }
    };

    final void addPin()
    {
        // Replaces any existing pin with one at the center of the visible map.
        mPinOverlay.update(mMapView.getMapCenter());
        mMapView.postInvalidate();
    }

    final void removePin()
    {
        mPinOverlay.update(null);
        mMapView.postInvalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops location updates whenever the screen leaves the foreground and resets the zoom
        // button's look, so the next tap on it enables location again.
        disableMyLocation();
    }

    private void disableMyLocation()
    {
        mMyLocationOverlay.disableMyLocation();
        mZoomButton.setImageDrawable(getResources().getDrawable(R.drawable.places_btn_locate));
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_drop_amazon);

        mZoomButton = (ImageView) findViewById(R.id.zoom);
        mZoomButton.setOnClickListener(mOnClickListener);
        mAddPinButton = (Button) findViewById(R.id.add_pin);
        mAddPinButton.setOnClickListener(mOnClickListener);
        mRemovePinButton = (Button) findViewById(R.id.remove_pin);
        mRemovePinButton.setOnClickListener(mOnClickListener);
        mDoneButton = (Button) findViewById(R.id.done);
        mDoneButton.setOnClickListener(mOnClickListener);

        mMapView = (PinMapView) findViewById(R.id.map);
        mMapView.setBuiltInZoomControls(true);
        mMapView.displayZoomControls(true);
        mMapController = mMapView.getController();
        mOverlays = mMapView.getOverlays();

        mMyLocationOverlay = new FixedMyLocationOverlay(this, mMapView, null);
        // The callback is posted through mHandler so the map is moved on the UI thread whichever
        // thread delivers the first fix.
        mMyLocationOverlay.runOnFirstFix(new Runnable() {

            @Override
            public void run()
            {
                mHandler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        zoomToMyLocation();
                    }
                });
            }});

        GeoPoint point = null;
        String title = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString(EXTRA_TITLE);
            // getInt gives 0 for a missing key, so an intent without coordinates and one at
            // exactly 0,0 both open with no pin, the add button showing and the map not
            // recentered.
            int latitudeE6 = extras.getInt(EXTRA_LATITUDE_E6);
            int longitudeE6 = extras.getInt(EXTRA_LONGITUDE_E6);
            if (longitudeE6 != 0 || latitudeE6 != 0) {
                point = new GeoPoint(latitudeE6, longitudeE6);
                mMapController.setCenter(point);
                mAddPinButton.setVisibility(View.GONE);
                mRemovePinButton.setVisibility(View.VISIBLE);
            }
        }

        mPinOverlay = new PinOverlay(this, mMapView, point, title);

        // Added after the location overlay, so the pin is drawn on top of the location marker.
        mOverlays.add(mMyLocationOverlay);
        mOverlays.add(mPinOverlay);
        mMapView.postInvalidate();
    }


    final void zoomToMyLocation()
    {
        // getMyLocation is null until a fix arrives; once there is one, the map centers on it at
        // the deepest zoom level the view allows.
        GeoPoint myLocation = mMyLocationOverlay.getMyLocation();
        if (myLocation != null) {
            mMapController.setCenter(myLocation);
            mMapController.setZoom(mMapView.getMaxZoomLevel());
        }
    }

    @Override
    public String getActionBarTitle()
    {
        return getString(R.string.set_location);
    }

    @Override
    public int getActionBarHomeIconResId()
    {
        return R.drawable.ic_action_elephant;
    }

    @Override
    public String getActionBarCount()
    {
        return null;
    }

    @Override
    public void onActionBarHomeIconClicked(View view)
    {
        // Closes the screen without setting a result.
        finish();
    }
}
