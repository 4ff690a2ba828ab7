/*
 * Shows the notes that have a location as pins on an Amazon map, narrowed by a filter built from
 * the launching intent's extras. onCreate builds the filter, the views and the overlays. The first
 * time the window gains focus, showAllNotes fits the map to the bounding box of all matching
 * notes; later focus changes only refresh. refreshNotes reloads the pins for the visible area and
 * is reached from touches once the map settles, from content changes while resumed, from zoom
 * changes seen by the map view and from location fixes. getAllNoteCount counts every matching
 * located note on a worker thread and posts the number to the action bar.
 */
package com.evernote.ui.maps.amazon;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MyLocationOverlay;
import com.amazon.geo.maps.Overlay;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.pinlock.LockableAmazonMapActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;

import java.util.List;

import org.a.a.m;

public class EvernoteMapActivity extends LockableAmazonMapActivity {
    static final m LOGGER = LoggerFactory.getLogger(EvernoteMapActivity.class);
    MyLocationOverlay mMyLocationOverlay;
    EvernoteMapView mMapView;

    Handler mHandler = new Handler();
    /**
     * Snapshot of the map center taken at touch down and updated by the settle check; it is
     * compared with the live center to tell whether the map is still moving.
     */
    GeoPoint mCenter;
    /**
     * Zoom level snapshot paired with mCenter; it is set at touch down and by the settle check,
     * but not at touch up.
     */
    int mZoom;

    private LinearLayout mNotesLayout;
    private TextView mNoteCountText;
    private int mNoteCount;
    private List<Overlay> mOverlays;
    private MapController mMapController;
    NotesOverlay mNotesOverlay;
    private ImageView mShowAllButton;
    /**
     * Becomes true after the first fit to all notes and is kept in the saved state, so a recreated
     * activity keeps the restored view instead of fitting again.
     */
    private boolean mHasShownAll;
    /**
     * Stays null when the parent is absent or is not a MapActivityGroup; refreshNotes checks for
     * null before syncing the parent's list.
     */
    private MapActivityGroup mParent;

    ImageView mZoomButton;

    private NoteQueryFilter mNotesFilter;

    private String mScreenTitle;

    private static final String SHOWN_ALL_NOTES = "shown_all_notes";
    private static final String MAP_CURRENT_LATITUDE = "Lat";
    private static final String MAP_CURRENT_LONGITUDE = "Long";
    private static final String MAP_ZOOM_LEVEL = "Level";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Has the overlay reload pins for the filter within the current view and uses the returned
     * count for the label and buttons. With zero pins in view the show-all button appears and the
     * notes bar hides; with pins the show-all button hides and the bar shows on phones only, since
     * tablets keep it hidden. It then syncs the parent's list and restarts the background total
     * count.
     */
    public void refreshNotes() {
        mNoteCount = mNotesOverlay.update(mNotesFilter, mMapView);
        mNoteCountText.setText(String.valueOf(mNoteCount));

        if (mNoteCount > 0) {
            mShowAllButton.setVisibility(View.GONE);
            if (DeviceUtils.isTablet(this)) {
                mNotesLayout.setVisibility(View.GONE);
            } else {
                mNotesLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mShowAllButton.setVisibility(View.VISIBLE);

            mNotesLayout.setVisibility(View.GONE);
        }

        mMapView.postInvalidate();

        if (mParent != null) {
            mParent.updateNoteList(mMapView);
        }

        getAllNoteCount(mNotesFilter);
    }

    /**
     * Does nothing until the location overlay has a fix; otherwise it centers on the fix at the
     * map's maximum zoom and reloads the pins.
     */
    final void zoomToMyLocation() {
        GeoPoint myLocation = mMyLocationOverlay.getMyLocation();
        if (myLocation != null) {
            mMapController.setCenter(myLocation);
            mMapController.setZoom(mMapView.getMaxZoomLevel());
            refreshNotes();
        }
    }

    /**
     * Counterpart to enabling location from the zoom button; it also resets the button to its off
     * icon.
     */
    private void disableMyLocation() {
        mMyLocationOverlay.disableMyLocation();
        mZoomButton.setImageDrawable(getResources().getDrawable(R.drawable.places_btn_locate));
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zoom:
                    // Location is turned on lazily by this button. zoomToMyLocation below is still
                    // called and does nothing without a fix, while the first-fix callback set in
                    // onCreate zooms once a fix arrives.
                    if (!mMyLocationOverlay.isMyLocationEnabled()) {
                        if (mMyLocationOverlay.enableMyLocation()) {
                            mZoomButton.setImageDrawable(getResources().getDrawable(R.drawable.places_btn_locate_on));
                        } else {
                            // Location could not be enabled
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EvernoteMapActivity.this,
                                            R.string.no_mylocation, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    zoomToMyLocation();
                    break;
                case R.id.show_all:
                    showAllNotes();
                    break;
                // Opens the note list limited to the visible map area: the original filter extras
                // are copied over and LOCATION_FILTER carries the region clause, built for linked
                // notes when LINKED_NB is non-empty.
                case R.id.notes_layout:
                    Bundle extras = getIntent().getExtras();
                    String linkedNb = extras == null ? null : extras.getString("LINKED_NB");
                    String locationSelection = AmazonMapUtils.buildLocationSelection(mMapView, !TextUtils.isEmpty(linkedNb));

                    Intent i = new Intent();
                    if (extras != null) {
                        i.putExtra("KEY", extras.getString("KEY"));
                        i.putExtra("NAME", extras.getString("NAME"));
                        i.putExtra("FILTER_BY", extras.getInt("FILTER_BY"));
                        i.putExtra("LINKED_NB", extras.getString("LINKED_NB"));
                    }
                    i.putExtra("LOCATION_FILTER", locationSelection);

                    if (DeviceUtils.isTablet(EvernoteMapActivity.this)) {
                        i.setClass(EvernoteMapActivity.this, NoteListActivity.class);
                    } else {
                        i.setClass(EvernoteMapActivity.this, SwipeableNoteListActivity.class);
                    }
                    // Brings an existing list activity in the task to the top with the new intent,
                    // closing anything above it, instead of stacking a second list over this map.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
            }
        }
    };

    /**
     * Rebuilds the filter and title from extras: NAME is the plain title, and FILTER_BY 1, then 2
     * or 5, then 3 wrap it in the tagged, notebook and search title strings. Without extras the
     * filter keeps its defaults and the title is the generic one. An absent FILTER_BY reads as 0,
     * which keeps the plain name. It touches no views, so onCreate can call it before
     * setContentView.
     */
    private void initNotesFilter(Intent intent) {
        Bundle extras = intent.getExtras();

        mNotesFilter = new NoteQueryFilter();
        mScreenTitle = getString(R.string.notes_with_places);

        if (extras != null) {
            String key = extras.getString("KEY");
            String linkedNbGuid = extras.getString("LINKED_NB");
            int filterBy = extras.getInt("FILTER_BY");

            final String name = extras.getString("NAME");
            if (name != null) {
                mScreenTitle = name;
            }

            if (filterBy == 1) {
                mScreenTitle = getResources().getString(R.string.notes_tagged, name);
            } else if (filterBy == 2) {
                mScreenTitle = getResources().getString(R.string.notes_in_notebook, name);
            } else if (filterBy == 3) {
                mScreenTitle = getResources().getString(R.string.notes_search, name);
            } else if (filterBy == 5) {
                mScreenTitle = getResources().getString(R.string.notes_in_notebook, name);
            }

            mNotesFilter.setSource(filterBy, key, linkedNbGuid);

            String extraClause = extras.getString("LOCATION_FILTER");
            // LOCATION_FILTER lets a caller narrow the pins further; it is the same extra the
            // notes bar sends to the list.
            mNotesFilter.setExtraClause(extraClause);
        }
        getAllNoteCount(mNotesFilter);
    }

    /**
     * @return True if the filter targets a linked notebook
     */
    public boolean isLinked() {
        return mNotesFilter != null ? mNotesFilter.isLinked() : false;
    }

    /**
     * Fits the map to all matching notes with one aggregate query for the minimum and maximum
     * latitude and longitude, then reloads the pins.
     */
    final void showAllNotes() {
        final boolean linked = mNotesFilter.isLinked();

        String selection;

        // Type 4 targets a single note by guid, also matched on its linked notebook guid when
        // linked; other types use the filter's own selection. Both ids are SQL-escaped.
        if (mNotesFilter.getType() == 4) {
            if (linked) {
                selection = "guid=" + DatabaseUtils.sqlEscapeString(mNotesFilter.getTargetId()) + " AND linked_notebook_guid=" + DatabaseUtils.sqlEscapeString(mNotesFilter.getParentId());
            } else {
                selection = "guid=" + DatabaseUtils.sqlEscapeString(mNotesFilter.getTargetId());
            }
        } else {
            selection = mNotesFilter.buildSelection();
        }

        ContentResolver cr = getContentResolver();
        Cursor cursor = null;

        try {
            // Linked filters read the linked-notes provider and others the notes provider; MIN and
            // MAX skip rows whose coordinates are null.
            if (linked) {
                cursor = cr.query(LinkedNotes.CONTENT_URI,
                        new String[]{"MIN(latitude) AS min_latitude",
                                "MIN(longitude) AS min_longitude",
                                "MAX(latitude) AS max_latitude",
                                "MAX(longitude) AS max_longitude",
                        },
                        selection,
                        null,
                        null);
            } else {
                cursor = cr.query(Notes.CONTENT_URI,
                        new String[]{"MIN(latitude) AS min_latitude",
                                "MIN(longitude) AS min_longitude",
                                "MAX(latitude) AS max_latitude",
                                "MAX(longitude) AS max_longitude"
                        },
                        selection,
                        null,
                        null);
            }

            // The aggregate query returns one row even when nothing matches. In that case the
            // columns are null and the map is left where it is while the notes are refreshed.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {

                // Columns come back in projection order: minimum latitude, minimum longitude,
                // maximum latitude, maximum longitude.
                int index = 0;
                final double latitude1 = cursor.getDouble(index++);
                final double longitude1 = cursor.getDouble(index++);
                final double latitude2 = cursor.getDouble(index++);
                final double longitude2 = cursor.getDouble(index++);

                // Center on the middle of the bounding box of all notes
                final GeoPoint center = new GeoPoint(
                        (int) (((latitude1 + latitude2) / 2) * 1E6),
                        (int) (((longitude1 + longitude2) / 2) * 1E6));

                // For notes between latitude 40.0 and 42.0 and longitude -74.0 and -70.0, the
                // center is (41000000, -72000000) in microdegrees and the span passed to
                // zoomToSpan is 2000000 by 4000000.
                mMapController.setCenter(center);
                mMapController.zoomToSpan((int) ((latitude2 - latitude1) * 1E6),
                        (int) ((longitude2 - longitude1) * 1E6));

                // Levels below 3 are raised to 3, the same zoom-out floor onTouchEvent applies.
                if (mMapView.getZoomLevel() < 3) {
                    mMapController.setZoom(3);
                }
            }

            // refreshNotes sits inside the try, so if the query throws, the exception is dropped
            // and no refresh happens here; the cursor is still closed in finally.
            refreshNotes();

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent so the notes-bar click reads the new extras, then rebuilds the
        // filter; the pins change on the next refresh.
        setIntent(intent);
        initNotesFilter(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * The center is saved as integer microdegrees so it fits into the Bundle as ints.
     */
    public void saveState(Bundle outState) {
        outState.putBoolean(SHOWN_ALL_NOTES, mHasShownAll);
        GeoPoint center = mMapView.getMapCenter();
        outState.putInt(MAP_CURRENT_LATITUDE, center.getLatitudeE6());
        outState.putInt(MAP_CURRENT_LONGITUDE, center.getLongitudeE6());
        outState.putInt(MAP_ZOOM_LEVEL, mMapView.getZoomLevel());
    }

    /**
     * Needs mMapController, so onCreate calls it only after the map view is set up. Missing keys
     * read as 0 and false.
     */
    public void restoreState(Bundle savedInstanceState) {
        mHasShownAll = savedInstanceState.getBoolean(SHOWN_ALL_NOTES, false);

        int latE6 = savedInstanceState.getInt(MAP_CURRENT_LATITUDE);
        int longE6 = savedInstanceState.getInt(MAP_CURRENT_LONGITUDE);
        int level = savedInstanceState.getInt(MAP_ZOOM_LEVEL);

        mCenter = new GeoPoint(latE6, longE6);
        mMapController.setCenter(mCenter);
        mMapController.setZoom(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Casting a null parent yields null; a parent of another type throws and is logged,
            // leaving mParent null.
            mParent = (MapActivityGroup) getParent();
        } catch (Exception e) {
            LOGGER.error("Parent must be a MapActivityGroup", e);
        }

        initNotesFilter(getIntent());

        if (DeviceUtils.isTablet(this)) {
            setContentView(R.layout.map_amazon, false);
        } else {
            setContentView(R.layout.map_amazon);
        }

        mZoomButton = (ImageView) findViewById(R.id.zoom);
        mZoomButton.setOnClickListener(mOnClickListener);

        mNotesLayout = (LinearLayout) findViewById(R.id.notes_layout);

        // Tablets never show the notes bar, and refreshNotes keeps it hidden there too.
        if (DeviceUtils.isTablet(this)) {
            mNotesLayout.setVisibility(View.GONE);
        }

        mNotesLayout.setOnClickListener(mOnClickListener);

        mShowAllButton = (ImageView) findViewById(R.id.show_all);
        mShowAllButton.setOnClickListener(mOnClickListener);

        mNoteCountText = (TextView) findViewById(R.id.notes_text);

        mMapView = (EvernoteMapView) findViewById(R.id.map);
        mMapView.setBuiltInZoomControls(true);
        mMapView.displayZoomControls(true);

        mMapController = mMapView.getController();
        mOverlays = mMapView.getOverlays();

        // The runnable refreshes the pins and then opens the balloon of the first item whose point
        // equals the map center exactly.
        mNotesOverlay = new NotesOverlay(this, mMapView,
                new Runnable() {
                    public void run() {
                        refreshNotes();
                        final int n = mNotesOverlay.size();
                        final GeoPoint center = mMapView.getMapCenter();
                        for (int i = 0; i < n; i++) {
                            if (center.equals(mNotesOverlay.getItem(i).getPoint())) {
                                mNotesOverlay.showBalloon(i);
                                break;
                            }
                        }
                    }
                });
        mMapView.setBalloonItemizedOverlay(mNotesOverlay);

        mMyLocationOverlay = new FixedMyLocationOverlay(this, mMapView,
                mNotesOverlay);
        // The first-fix callback is posted to mHandler, which was created with the activity, so
        // the zoom and refresh run on that thread.
        mMyLocationOverlay.runOnFirstFix(new Runnable() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        zoomToMyLocation();
                    }
                });
            }
        });

        mOverlays.add(mMyLocationOverlay);
        mOverlays.add(mNotesOverlay);

        // Restored only after the controller and overlays exist, since restoreState moves the map.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        mMapView.postInvalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while resumed and paired with the unregister in onPause; with
        // notifyForDescendants false, only changes reported on the notes URI itself trigger a
        // refresh.
        getContentResolver().registerContentObserver(Notes.CONTENT_URI, false, mNotesObserver);

        LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
        if (info != null) {
            UsageTracker.getInstance().recordLogin(info);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus fits the map to every matching note; later focus changes only reload
        // pins, so returning to the screen keeps the current view.
        if (hasFocus) {
            if (!mHasShownAll) {
                showAllNotes();
                mHasShownAll = true;
            } else {
                refreshNotes();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        getContentResolver().unregisterContentObserver(mNotesObserver);
        // Stops location updates while paused; the zoom button turns them back on.
        disableMyLocation();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected boolean isLocationDisplayed() {
        return super.isLocationDisplayed();
    }

    /**
     * Built on mHandler, so onChange and the refresh it starts run on the main thread.
     */
    private ContentObserver mNotesObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            refreshNotes();
        }
    };

    /**
     * Waits for the map to settle after a gesture: if the center or zoom differs from the
     * snapshot, the snapshot is updated and the check runs again in 250 ms. Only a check that
     * finds no change reloads the pins. For a fling that keeps moving 600 ms after release, the
     * checks at 250 and 500 ms see motion and the one at 750 ms refreshes.
     */
    Runnable mUpdateNotesRunnable = new Runnable() {
        public void run() {
            GeoPoint newCenter = mMapView.getMapCenter();

            // Wait for a short amount of time to see if we need to refresh the notes or not.

            if (newCenter.getLatitudeE6() != mCenter.getLatitudeE6() ||
                    newCenter.getLongitudeE6() != mCenter.getLongitudeE6() ||
                    mZoom != mMapView.getZoomLevel()) {
                mCenter = newCenter;
                mZoom = mMapView.getZoomLevel();

                mHandler.postDelayed(mUpdateNotesRunnable, 250);
            } else {
                refreshNotes();
            }
        }
    };

    /**
     * EvernoteMapView passes each touch here before its own handling. Down records the center and
     * zoom; up, if the map moved or zoomed, enforces the zoom-out floor of 3 and starts the settle
     * check. Only down and up report the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCenter = mMapView.getMapCenter();
                mZoom = mMapView.getZoomLevel();
                return true;
            case MotionEvent.ACTION_UP:
                GeoPoint newCenter = mMapView.getMapCenter();
                if (newCenter.getLatitudeE6() != mCenter.getLatitudeE6() ||
                        newCenter.getLongitudeE6() != mCenter.getLongitudeE6() ||
                        mZoom != mMapView.getZoomLevel()) {

                    // Limit how far the map can be zoomed out.
                    if (mMapView.getZoomLevel() < 3) {
                        mMapController.setZoom(3);
                    }

                    mCenter = newCenter;
                    // Only mCenter is updated here, so a zoom change during the gesture makes the
                    // first settle check see a difference and wait another 250 ms.
                    mHandler.postDelayed(mUpdateNotesRunnable, 250);

                }
                return true;
        }
        return false;
    }

    /**
     * Counts every note matching the filter that has both coordinates, not just those in view, on
     * a new thread, then posts the result to the action bar through mHandler.
     */
    public void getAllNoteCount(final NoteQueryFilter noteFilter) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Cursor noteCursor = null;
                int count = 0;

                try {
                    Uri uri = Uri.parse(noteFilter.buildUri());
                    String selection = noteFilter.buildSelection();
                    // When the filter has its own clause X, the location test is joined with AND,
                    // giving "X AND latitude IS NOT NULL AND longitude IS NOT NULL ".
                    if (!TextUtils.isEmpty(selection)) {
                        selection += " AND latitude IS NOT NULL AND longitude IS NOT NULL ";
                    } else {
                        selection = "latitude IS NOT NULL AND longitude IS NOT NULL ";
                    }

                    try {
                        noteCursor = getContentResolver().query(uri,
                                NotesOverlay.NOTES_PROJECTION, selection, null, "latitude,longitude");
                        // The count stays 0 when the cursor is null or empty, or when the query
                        // throws.
                        if (noteCursor != null && noteCursor.moveToFirst()) {
                            count = noteCursor.getCount();
                        }
                    } catch (Exception e) {
                        LOGGER.error("Cannot retrieve note count.", e);
                    }
                } finally {
                    if (noteCursor != null) {
                        noteCursor.close();
                    }
                }

                mTotalNoteCount = count;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Any failure while setting the action bar text is ignored;
                        // getActionBarCount still returns the stored value.
                        try {
                            getActivityActionBar().setCountText(String.valueOf(mTotalNoteCount));
                        } catch (Exception e) {
                            // Ignored.
                        }
                    }
                });
            }

        }).start();

    }

    /**
     * Latest total from getAllNoteCount, written on the worker thread and read on the main thread;
     * 0 until the first count finishes.
     */
    int mTotalNoteCount;

    @Override
    public String getActionBarTitle() {
        return mScreenTitle;
    }

    @Override
    public String getActionBarCount() {
        return String.valueOf(mTotalNoteCount);
    }

    @Override
    public int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant;
    }

    @Override
    public void onActionBarHomeIconClicked(View view) {
        // The home icon closes the map screen.
        finish();
    }
}
