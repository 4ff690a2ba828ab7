/*
 * Tests the map screens under Robolectric after TestAccounts.signIn. The first tests insert notes
 * through the content resolver, with or without coordinates, and open EvernoteMapActivity to check
 * the count of notes it places and that its zoom stays put. The others open PinDropActivity at a
 * given position in microdegrees, move or re-add the pin with touches or buttons, press done and
 * read the coordinates from the result intent. Where the screen's result comes later, the test
 * polls, idling the main looper and sleeping 100 ms up to 30 times, about three seconds.
 */
package com.evernote.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A note with a place shown on the map, and a pin dropped on the map handed back as a location. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
  @After
  public void tearDown() {
    // Each test signs in, so the account is removed to keep the next test from starting signed in.
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * Passing null for both coordinates stores the note with no place, and the map must not count
   * it.
   */
  private static void note(Context ctx, String guid, Double lat, Double lon) {
    ContentValues v = TestAccounts.noteRow(guid, "nb-1", guid, 1L);
    v.put("latitude", lat);
    v.put("longitude", lon);
    ctx.getContentResolver().insert(Notes.CONTENT_URI, v);
  }

  @Test
  public void noteWithAPlaceIsCountedOnTheMap() throws Exception {
    Context ctx = TestAccounts.signIn();
    note(ctx, "rome", 41.9, 12.5);
    note(ctx, "nowhere", null, null);
    assertTrue(MapUtils.isMapAvailable());
    Intent viewOnMap = new Intent(ctx, MapUtils.getEvernoteMapActivityClass())
        .putExtra("KEY", "rome").putExtra("NAME", "rome").putExtra("FILTER_BY", 4).putExtra("singlenote", true);
    Activity map = Robolectric.buildActivity(EvernoteMapActivity.class, viewOnMap).setup().visible().windowFocusChanged(true).get();
    TextView count = map.findViewById(R.id.notes_text);
    // The loop polls until the count reads "1" or three seconds pass. With one note placed and one
    // without coordinates, any other final value fails the assertion below.
    for (int i = 0; i < 30 && !"1".equals(count.getText().toString()); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals("1", count.getText().toString());
  }

  @Test
  public void mapOfNotesWithoutAPlaceStaysWhereItIs() throws Exception {
    Context ctx = TestAccounts.signIn();
    note(ctx, "nowhere", null, null);
    Intent viewOnMap = new Intent(ctx, MapUtils.getEvernoteMapActivityClass())
        .putExtra("KEY", "nowhere").putExtra("NAME", "nowhere").putExtra("FILTER_BY", 4);
    ActivityController<EvernoteMapActivity> controller = Robolectric.buildActivity(EvernoteMapActivity.class, viewOnMap).setup().visible();
    MapView map = controller.get().findViewById(R.id.map);
    // The zoom is read before window focus arrives, so the assertion shows that gaining focus did
    // not move or zoom the map.
    int zoom = map.getZoomLevel();
    controller.windowFocusChanged(true);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(zoom, map.getZoomLevel());
    assertEquals("0", ((TextView) controller.get().findViewById(R.id.notes_text)).getText().toString());
  }

  private static PinDropActivity pinDrop() {
    TestAccounts.signIn();
    assertTrue(MapUtils.isMapAvailable());
    // Coordinates are integers in microdegrees, so 41900000 is 41.9 degrees.
    Intent pick = new Intent().putExtra("title", "Trip").putExtra("latitude", 41900000).putExtra("longitude", 12500000);
    return (PinDropActivity) Robolectric.buildActivity(
        MapUtils.getPinDropActivityClass().asSubclass(Activity.class), pick).setup().visible().get();
  }

  /**
   * Each event has a single pointer, with both its down time and event time set to now.
   */
  private static void touch(View map, int action, int x, int y) {
    long now = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /**
   * Done is clicked, then the test waits up to three seconds for the activity to finish and
   * returns the result intent it set.
   */
  private static Intent done(PinDropActivity drop) throws InterruptedException {
    drop.findViewById(R.id.done).performClick();
    for (int i = 0; i < 30 && !drop.isFinishing(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(drop.isFinishing());
    return shadowOf(drop).getResultIntent();
  }

  @Test
  public void pinTouchedLeftOfItsTipFollowsTheFinger() throws Exception {
    PinDropActivity drop = pinDrop();
    MapView map = drop.findViewById(R.id.map);
    // The pin's tip is where the projection puts the starting position on screen.
    Point tip = map.getProjection().toPixels(new GeoPoint(41900000, 12500000), null);
    // The finger goes down 10 px left of and 10 px above the tip and goes up 30 px right of it, so
    // it travels 40 px to the right. The tip is therefore expected at tip.x + 40 on the tip's row,
    // and only the longitude is compared.
    touch(map, MotionEvent.ACTION_DOWN, tip.x - 10, tip.y - 10);
    touch(map, MotionEvent.ACTION_MOVE, tip.x + 20, tip.y - 10);
    touch(map, MotionEvent.ACTION_UP, tip.x + 30, tip.y - 10);
    assertEquals(map.getProjection().fromPixels(tip.x + 40, tip.y).getLongitudeE6(), done(drop).getIntExtra("longitude", 0));
  }

  @Test
  public void pinStaysWhenItsDragIsCancelled() throws Exception {
    PinDropActivity drop = pinDrop();
    MapView map = drop.findViewById(R.id.map);
    Point tip = map.getProjection().toPixels(new GeoPoint(41900000, 12500000), null);
    touch(map, MotionEvent.ACTION_DOWN, tip.x, tip.y - 10);
    // A cancel right after the down must leave the pin at its starting coordinates.
    touch(map, MotionEvent.ACTION_CANCEL, tip.x, tip.y - 10);
    Intent result = done(drop);
    assertEquals(41900000, result.getIntExtra("latitude", 0));
    assertEquals(12500000, result.getIntExtra("longitude", 0));
  }

  @Test
  public void droppedPinIsReturnedInMicrodegrees() throws Exception {
    TestAccounts.signIn();
    assertTrue(MapUtils.isMapAvailable());
    Intent pick = new Intent().putExtra("title", "Trip").putExtra("latitude", 41900000).putExtra("longitude", 12500000);
    PinDropActivity drop = (PinDropActivity) Robolectric.buildActivity(
        MapUtils.getPinDropActivityClass().asSubclass(Activity.class), pick).setup().get();
    // The pin is removed and added back without the activity being made visible. The result must
    // still hold the starting microdegrees.
    drop.findViewById(R.id.remove_pin).performClick();
    drop.findViewById(R.id.add_pin).performClick();
    drop.findViewById(R.id.done).performClick();
    for (int i = 0; i < 30 && !drop.isFinishing(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(drop.isFinishing());
    Intent result = shadowOf(drop).getResultIntent();
    assertEquals(41900000, result.getIntExtra("latitude", 0));
    assertEquals(12500000, result.getIntExtra("longitude", 0));
  }
}
