/*
 * Map screen for notes that have locations. The launching intent's extras become a NoteQueryFilter
 * and a title. onCreate builds the map with a my-location overlay and a note-cluster overlay. The
 * first time the window gains focus, it zooms to the bounding box of the matching notes. Later
 * focus changes, and touches that move the map, only refresh the clusters through updateNotesView.
 * The map centre, the zoom level and whether that first zoom has happened are saved to the
 * instance bundle and restored on recreation. Note counts are loaded on separate threads through
 * NoteCountRunnable.
 */
package com.evernote.ui.maps;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.ui.pinlock.LockableMapActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import org.a.a.m;

import java.util.List;

public class EvernoteMapActivity
  extends LockableMapActivity {

  static final m logger = LoggerFactory.getLogger(EvernoteMapActivity.class);
  ImageView zoomButton;
  EvernoteMapView mapView;
  MapController mapController;
  NoteClusterOverlay balloonOverlay;
  MyLocationOverlay myLocationOverlay;
  private List<Overlay> overlays;
  /**
   * Posted 250 ms after a touch that moved or zoomed the map.
   */
  Runnable settleRunnable = new MapCenterRunnable(this);
  private LinearLayout notesLayout;
  private ImageView showAllButton;
  private TextView notesText;
  private NoteQueryFilter notesFilter;
  private String title;
  /**
   * False until the first zoom to all notes has happened. It is saved in the bundle so a recreated
   * screen keeps the user's view instead of zooming again.
   */
  private boolean shownAllNotes;
  /**
   * Baseline centre taken on touch down and compared on touch up to detect a move.
   */
  GeoPoint savedCenter;
  int savedZoom;
  Handler handler = new Handler();
  /**
   * Unregistered in onPause.
   */
  private ContentObserver contentObserver = new MapContentObserver(this, handler);
  private int notesCount;
  private MapActivityGroup parentGroup;
  /**
   * Reported as a string by getActionBarCount.
   */
  int actionBarCount;
  private View.OnClickListener clickListener = new MapClickListener(this);

  /**
   * loadNotes rebuilds the clusters for the current filter and returns how many notes it placed.
   * With at least one note, the show-all button is hidden and the count strip appears on phones
   * only. With zero notes, show-all is offered instead.
   */
  public final void updateNotesView() {
    notesCount = balloonOverlay.loadNotes(notesFilter, mapView);
    notesText.setText(String.valueOf(notesCount));
    if (notesCount > 0) {
      showAllButton.setVisibility(View.GONE);
      if (DeviceUtils.isTablet(this)) {
        notesLayout.setVisibility(View.GONE);
      } else {
        notesLayout.setVisibility(View.VISIBLE);
      }
    } else {
      showAllButton.setVisibility(View.VISIBLE);
      notesLayout.setVisibility(View.GONE);
    }

    // Queues a redraw so the rebuilt clusters appear.
    mapView.postInvalidate();

    // parentGroup is null when the parent is missing or is not a MapActivityGroup, and then no
    // group filter is applied.
    if (parentGroup != null) {
      parentGroup.applyMapFilter(mapView);
    }
    // Every refresh also starts a new thread to count notes.
    loadNotesInBackground(notesFilter);
  }

  final void centerOnMyLocation() {
    GeoPoint geoPoint = myLocationOverlay.getMyLocation();
    // Without a location fix this does nothing; with one, the map centres there at maximum zoom.
    if (geoPoint != null) {
      mapController.setCenter(geoPoint);
      mapController.setZoom(mapView.getMaxZoomLevel());
      updateNotesView();
    }
  }

  private void stopLocationTracking() {
    myLocationOverlay.disableMyLocation();
    // Disabling tracking also puts back the default locate icon.
    zoomButton.setImageDrawable(getResources().getDrawable(R.drawable.places_btn_locate));
  }

  /**
   * Without extras the filter stays empty and the title stays at the default. FILTER_BY picks the
   * title: 1 is tagged, 2 and 5 are notebook and 3 is search. Any other value, including 0 when
   * the extra is missing, keeps NAME or the default.
   */
  private void loadFilterFromIntent(Intent intent) {
    Bundle bundle = intent.getExtras();
    notesFilter = new NoteQueryFilter();
    title = getString(R.string.notes_with_places);

    if (bundle != null) {
      final String key = bundle.getString("KEY");
      final String linkedNb = bundle.getString("LINKED_NB");
      final int filterBy = bundle.getInt("FILTER_BY");
      final String fromName = bundle.getString("NAME");

      if (fromName != null) {
        title = fromName;
      }

      if (filterBy == 1) {
        title = getResources().getString(R.string.notes_tagged, fromName);
      } else if (filterBy == 2) {
        title = getResources().getString(R.string.notes_in_notebook, fromName);
      } else if (filterBy == 3) {
        title = getResources().getString(R.string.notes_search, fromName);
      } else if (filterBy == 5) {
        title = getResources().getString(R.string.notes_in_notebook, fromName);
      }

      // The filter takes whatever key values were present, so any of them may be null.
      notesFilter.setSource(filterBy, key, linkedNb);
      notesFilter.setExtraClause(bundle.getString("LOCATION_FILTER"));
    }

    loadNotesInBackground(notesFilter);
  }

  /**
   * Returns true only for a linked filter, and false while no filter exists yet.
   */
  public final boolean hasFilter() {
    return notesFilter != null ? notesFilter.isLinked() : false;
  }

  final void zoomToFilteredNotes() {
    boolean linkedFilter = notesFilter.isLinked();
    String selection = null;

    // Type 4 selects exactly one note by guid, also matched on the linked notebook guid when
    // linked. Every other type uses the filter's own selection.
    if (notesFilter.getType() == 4) {
      if (linkedFilter) {
        // sqlEscapeString quotes each id, so quotes inside a guid cannot break the clause.
        selection =
          "guid=" +
            DatabaseUtils
              .sqlEscapeString(notesFilter.getTargetId()) + " AND " +
            "linked_notebook_guid=" +
            DatabaseUtils.sqlEscapeString(notesFilter.getParentId());
      } else {
        selection = "guid=" + DatabaseUtils.sqlEscapeString(notesFilter.getTargetId());
      }
    } else {
      selection = notesFilter.buildSelection();
    }

    ContentResolver resolver = getContentResolver();
    Cursor cursor = null;
    try {
      // The four aggregates give the bounding box of all matching notes in one row.
      String[] columns = new String[]{
        "MIN(latitude) AS min_latitude",
        "MIN(longitude) AS min_longitude",
        "MAX(latitude) AS max_latitude",
        "MAX(longitude) AS max_longitude"};

      if (linkedFilter) {
        cursor = resolver.query(LinkedNotes.linkedNotesUri, columns, selection, null, null);
      } else {
        cursor = resolver.query(Notes.notesUri, columns, selection, null, null);
      }

      // The aggregate query returns one row even when nothing matches; with no note placed its
      // columns are null, and the map is left where it is while the notes are refreshed.
      if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
        double minLat = cursor.getDouble(0);
        double minLon = cursor.getDouble(1);
        double maxLat = cursor.getDouble(2);
        double maxLon = cursor.getDouble(3);

        // The centre is the box midpoint in microdegrees; for example, latitudes 40 and 42 give
        // 41, which becomes 41000000. The int cast truncates toward zero.
        GeoPoint geoPoint = new GeoPoint((int) ((minLat + maxLat) / 2 * 1e6), (int) ((minLon + maxLon) / 2 * 1e6));
        mapController.setCenter(geoPoint);
        // The span is the box size in microdegrees; a single note gives zero span.
        mapController
          .zoomToSpan((int) ((maxLat - minLat) * 1E6), (int) ((maxLon - minLon) * 1E6));

        // The zoom is never left below level 3.
        if (mapView.getZoomLevel() < 3) {
          mapController.setZoom(3);
        }
      }
      // The clusters are refreshed whether or not a bounding box was found. Exceptions are
      // discarded, and the cursor is closed in finally either way.
      updateNotesView();
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Storing the intent makes later getIntent calls return this one.
    setIntent(intent);
    loadFilterFromIntent(intent);

    boolean singleNote = intent.getBooleanExtra("singlenote", false);
    if (singleNote) {
      // For a single note, ZoomRunnable runs one second later.
      handler.postDelayed(new ZoomRunnable(this), 1000);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    saveMapState(outState);
  }

  /**
   * The centre is stored as microdegree ints and the zoom as an int, under the keys that
   * restoreMapState reads back.
   */
  public final void saveMapState(Bundle outState) {
    outState.putBoolean("shown_all_notes", shownAllNotes);

    GeoPoint geoPoint = mapView.getMapCenter();
    outState.putInt("Lat", geoPoint.getLatitudeE6());
    outState.putInt("Long", geoPoint.getLongitudeE6());
    outState.putInt("Level", mapView.getZoomLevel());
  }

  /**
   * Missing keys read as 0, giving centre 0,0 and zoom 0. This also seeds savedCenter, the touch
   * baseline.
   */
  public final void restoreMapState(Bundle inState) {
    shownAllNotes = inState.getBoolean("shown_all_notes", false);

    int lat = inState.getInt("Lat");
    int lon = inState.getInt("Long");
    int level = inState.getInt("Level");

    savedCenter = new GeoPoint(lat, lon);
    mapController.setCenter(savedCenter);
    mapController.setZoom(level);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      // A null parent casts to null. A parent of the wrong type throws, is caught, and leaves
      // parentGroup null.
      parentGroup = (MapActivityGroup) getParent();
    } catch (Exception e) {
      logger.b("Parent must be a MapActivityGroup", e);
    }

    Intent intent = getIntent();
    loadFilterFromIntent(intent);

    try {
      if (DeviceUtils.isTablet(this)) {
        this.setContentView(R.layout.map, false);
      } else {
        this.setContentView(R.layout.map);
      }
    }
    catch (NullPointerException e) {
      logger.b("nullpointer exception in setContentView finishing activity...", e);
      finish();
      return;
    }
    zoomButton = (ImageView) findViewById(R.id.zoom);
    zoomButton.setOnClickListener(clickListener);

    notesLayout = (LinearLayout) findViewById(R.id.notes_layout);
    if (DeviceUtils.isTablet(this)) {
      notesLayout.setVisibility(View.GONE);
    }
    notesLayout.setOnClickListener(clickListener);

    showAllButton = (ImageView) findViewById(R.id.show_all);
    showAllButton.setOnClickListener(clickListener);
    notesText = (TextView) findViewById(R.id.notes_text);

    mapView = (EvernoteMapView) findViewById(R.id.map);
    mapView.setBuiltInZoomControls(true);
    mapView.displayZoomControls(true);
    // Built-in zoom buttons are shown and their zoom listener is replaced by MapZoomListener.
    mapView.getZoomButtonsController().setOnZoomListener(new MapZoomListener(this));

    mapController = mapView.getController();

    overlays = mapView.getOverlays();

    Object center = NoteClusterOverlay.COLUMNS;
    // ShowCenterBalloonRunnable is the animation callback that runs when a tapped cluster finishes
    // centring.
    balloonOverlay =
      new NoteClusterOverlay(this, mapView, new ShowCenterBalloonRunnable(this));
    // Giving the view the overlay lets it hide the balloon when touch handling throws.
    mapView.setBalloonItemizedOverlay(balloonOverlay);

    myLocationOverlay =
      new AccuracyLocationOverlay(this, mapView);
    // MapPostRunnable runs once the first location fix arrives.
    myLocationOverlay.runOnFirstFix(new MapPostRunnable(this));

    // Overlays draw in list order, so the note clusters draw over the location marker.
    overlays.add(myLocationOverlay);
    overlays.add(balloonOverlay);

    if (savedInstanceState != null) {
      restoreMapState(savedInstanceState);
    }
    if (intent.getBooleanExtra("singlenote", false)) {
      handler.postDelayed(new MapZoomTo11Runnable(this), 1000);
    }

    mapView.postInvalidate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
    if (info != null) {
      UsageTracker.getInstance().recordLogin(info);
    }

  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The first focus zooms to all filtered notes and sets the flag. Every later focus only
    // refreshes the clusters.
    if (hasFocus) {
      if (!shownAllNotes) {
        zoomToFilteredNotes();
        shownAllNotes = true;
      } else {
        updateNotesView();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pausing stops content updates and location tracking and resets the locate icon.
    getContentResolver().unregisterContentObserver(contentObserver);
    stopLocationTracking();
  }

  @Override
  protected boolean isRouteDisplayed() {
    return false;
  }

  @Override
  protected boolean isLocationDisplayed() {
    return super.isLocationDisplayed();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // EvernoteMapView forwards every map touch here. Down takes a snapshot and up compares against
    // it. Down and up report the event as handled, and other actions return false.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        savedCenter = mapView.getMapCenter();
        savedZoom = mapView.getZoomLevel();
        break;
      }
      case MotionEvent.ACTION_UP: {
        GeoPoint center = mapView.getMapCenter();

        // A move or zoom change clamps the zoom to at least 3, resets the baseline and schedules
        // settleRunnable after 250 ms.
        if (center.getLatitudeE6() != savedCenter.getLatitudeE6()
          || center.getLongitudeE6() != savedCenter.getLongitudeE6()
          || savedZoom != mapView.getZoomLevel()) {
          //If we're really really really zoomed out, reset the zoom to 3.
          if (mapView.getZoomLevel() < 3) {
            mapController.setZoom(3);
          }
          savedCenter = center;
          handler.postDelayed(settleRunnable, 250);
        }
        break;
      }
      default: {
        return false;
      }
    }
    return true;
  }

  private void loadNotesInBackground(NoteQueryFilter notesFilter) {
    // Each call starts a fresh thread that counts notes for the filter passed in.
    Thread t = new Thread(new NoteCountRunnable(this, notesFilter));
    t.start();
  }

  @Override
  public String getActionBarTitle() {
    return title;
  }

  @Override
  public String getActionBarCount() {
    return String.valueOf(actionBarCount);
  }

  @Override
  public void onActionBarHomeIconClicked(View view) {
    // The home icon closes this screen.
    finish();
  }

  @Override
  public int getActionBarHomeIconResId() {
    return R.drawable.ic_action_elephant;
  }

}
