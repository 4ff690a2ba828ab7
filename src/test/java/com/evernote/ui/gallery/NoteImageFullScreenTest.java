package com.evernote.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources2;
import com.evernote.ui.phone.SwipeableNoteViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Tapping the second image of a note opens the gallery full screen on that image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteImageFullScreenTest {
  private static final String NOTE = "5e1f0c2a-trip";

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts2();
  }

  private static String addImage(Context ctx, String guid, int fill, int color) throws Exception {
    byte[] hash = new byte[16];
    Arrays.fill(hash, (byte) fill);
    ContentValues v = new ContentValues();
    v.put("guid", guid);
    v.put("note_guid", NOTE);
    v.put("mime", "image/png");
    v.put("hash", hash);
    v.put("cached", 1);
    v.put("dirty", 0);
    v.put("has_recognition", 0);
    v.put("reco_cached", 0);
    ctx.getContentResolver().insert(Resources2.CONTENT_URI, v);
    String hex = String.format("%032x", new java.math.BigInteger(1, hash));
    Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(EvernoteProvider.getResourcePath(1, NOTE, hex, false, false))) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return hex;
  }

  private static void idle() throws Exception {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void tappedImageIsShownFullScreen() throws Exception {
    Context ctx = TestAccounts.signIn();
    ContentValues note = new ContentValues();
    note.put("guid", NOTE);
    note.put("notebook_guid", "nb-1");
    note.put("title", "Trip");
    note.put("content_length", 0);
    note.put("content_hash", new byte[16]);
    note.put("created", 1L);
    note.put("updated", 1L);
    note.put("is_active", 1);
    note.put("usn", 0);
    note.put("cached", 1);
    note.put("dirty", 1);
    ctx.getContentResolver().insert(Notes.CONTENT_URI, note);
    EvernoteProvider.getNotePath2(1, NOTE, false, true);
    String first = addImage(ctx, "r1", 1, Color.RED);
    String second = addImage(ctx, "r2", 2, Color.BLUE);
    try (FileWriter w = new FileWriter(EvernoteProvider.getNoteContentPath(1, NOTE, false, false))) {
      w.write("<en-note><en-media hash=\"" + first + "\" type=\"image/png\"/><en-media hash=\"" + second
          + "\" type=\"image/png\"/></en-note>");
    }

    Intent open = new Intent().putExtra("GUID", NOTE)
        .setClass(ctx, SwipeableNoteViewActivity.getActivityClass());
    Activity noteView = Robolectric.buildActivity(SwipeableNoteViewActivity.getActivityClass().asSubclass(Activity.class), open)
        .setup().visible().get();
    WebView page = (WebView) noteView.findViewById(R.id.note_web_view);
    for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
      idle();
    }
    // the note page's script reports a tap on its second image
    Object mediaClick = shadowOf(page).getJavascriptInterface("mediaClick");
    Method onClick = mediaClick.getClass().getMethod("onClick", String.class, String.class, String.class);
    onClick.setAccessible(true);
    onClick.invoke(mediaClick, "content://com.evernote.evernoteprovider/notes/" + NOTE + "/resources/" + second, "undefined", "1");
    Intent slideshow = null;
    for (int i = 0; i < 100 && slideshow == null; i++) {
      idle();
      slideshow = shadowOf(noteView).getNextStartedActivity();
    }

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, slideshow).setup().visible().get();
    GalleryFragment f = (GalleryFragment) gallery.mainFragment;
    ZoomableImageView shown = null;
    for (int i = 0; i < 100 && shown == null; i++) {
      idle();
      for (int c = 0; f.viewPager.getAdapter() != null && c < f.viewPager.getChildCount(); c++) {
        View v = f.viewPager.getChildAt(c);
        if (((ImageTag) v.getTag()).imageIndex == f.viewPager.getCurrentItem() && ((ZoomableImageView) v).getBitmap() != null) {
          shown = (ZoomableImageView) v;
        }
      }
    }
    assertEquals(2, f.viewPager.getAdapter().getCount());
    assertEquals(1, f.viewPager.getCurrentItem());
    Bitmap bitmap = shown.getBitmap();
    assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
  }
}
