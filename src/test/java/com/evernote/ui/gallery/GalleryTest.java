/*
 * Inserts two image resources of note n1 into the resources provider. It then starts
 * GalleryActivity with one GalleryNoteInformation for that note and r2 as the starting resource,
 * and waits for the gallery fragment's pager to get an adapter. It expects two pages with the
 * second one, r2, selected. The note information is read from a Parcel written by hand, so the
 * field order must match what that constructor reads.
 */
package com.evernote.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.publicinterface.Resources;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The gallery opens the images of a note and shows the one it was started on. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * Each row belongs to note n1 as a PNG marked cached and not dirty, with no recognition data,
   * and carries a 16-byte hash array.
   */
  private static void insertImage(String guid) {
    ContentValues v = new ContentValues();
    v.put("guid", guid);
    v.put("note_guid", "n1");
    v.put("mime", "image/png");
    v.put("hash", new byte[16]);
    v.put("cached", 1);
    v.put("dirty", 0);
    v.put("has_recognition", 0);
    v.put("reco_cached", 0);
    RuntimeEnvironment.getApplication().getContentResolver().insert(Resources.CONTENT_URI, v);
  }

  @Test
  public void opensNoteImagesAtStartingOne() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    AccountManager2.getInstance().addAccount(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    insertImage("r1");
    insertImage("r2");
    // Writes the note guid, an int 0 and the title, then rewinds to position 0 so the constructor
    // reads from the start.
    Parcel p = Parcel.obtain();
    p.writeString("n1");
    p.writeInt(0);
    p.writeString("Plan");
    p.setDataPosition(0);
    ArrayList<GalleryNoteInformation> notes = new ArrayList<>();
    notes.add(new GalleryNoteInformation(p, (byte) 0));
    Intent start = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
        .putParcelableArrayListExtra("EXTRA_MULTIPLE_NOTE_GUIDS", notes)
        .putExtra("EXTRA_MULTIPLE_NOTE_GUID_STARTING_URI", "r2");
    GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, start).setup().get();
    GalleryFragment f = (GalleryFragment) a.mainFragment;
    // Up to 100 polls, 50 ms apart, while the pager has no adapter.
    for (int i = 0; i < 100 && f.viewPager.getAdapter() == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(2, f.viewPager.getAdapter().getCount());
    // Index 1 is r2, inserted second and named by the starting extra.
    assertEquals(1, f.viewPager.getCurrentItem());
  }
}
