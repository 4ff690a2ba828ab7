package com.evernote.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A note with a place shown on the map, and a pin dropped on the map handed back as a location. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts2();
  }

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
    for (int i = 0; i < 30 && !"1".equals(count.getText().toString()); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals("1", count.getText().toString());
  }

  @Test
  public void droppedPinIsReturnedInMicrodegrees() throws Exception {
    TestAccounts.signIn();
    assertTrue(MapUtils.isMapAvailable());
    Intent pick = new Intent().putExtra("title", "Trip").putExtra("latitude", 41900000).putExtra("longitude", 12500000);
    PinDropActivity drop = (PinDropActivity) Robolectric.buildActivity(
        MapUtils.getPinDropActivityClass().asSubclass(Activity.class), pick).setup().get();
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
