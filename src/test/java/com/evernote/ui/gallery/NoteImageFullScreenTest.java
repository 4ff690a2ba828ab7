/*
 * Opens GalleryActivity the way a tap on a note's image does, and checks what it shows and how its
 * markup item replaces an image. The png helpers make solid-color PNG bytes. TestAccounts supplies
 * a signed-in account, a note NOTE holding those images, and the slideshow intent for the tapped
 * image. galleryOf waits until the pager page at the current index has a bitmap and checks the
 * color of its centre pixel. The tests cover the tapped image, neighbouring pages keeping
 * unrecycled bitmaps, and the markup round trip through CanvasActivity and the replace dialog.
 * GraphicsMode NATIVE gives real bitmap pixels and real PNG encoding.
 */
package com.evernote.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.ui.markup.CanvasActivity;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Tapping an image of a note opens the gallery full screen on that image; its bar marks it up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteImageFullScreenTest {
  /**
   * The note GUID used both to create the note and to tap its image.
   */
  private static final String NOTE = "5e1f0c2a-trip";

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  private static byte[] png(int color) {
    return png(color, 40, 30);
  }

  private static byte[] png(int color, int width, int height) {
    // ARGB_8888 compressed at quality 100. PNG is lossless, so the decoded centre pixel is exactly
    // the fill color.
    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    b.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /**
   * Each poll step sleeps 50 ms, then drains the main looper so work posted to the main thread
   * runs.
   */
  private static void idle() throws Exception {
    Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A note of a red and a blue image in its view; its image at this index tapped opens the gallery, which shows it. */
  private static GalleryActivity galleryOf(int index) throws Exception {
    Context ctx = TestAccounts.signIn();
    String[] images = TestAccounts.note(ctx, NOTE, "Trip", "image/png", png(Color.RED), png(Color.BLUE));
    // The index is passed both as the tapped resource and as its position in the note.
    Intent slideshow = TestAccounts.tapAttachment(ctx, NOTE, images[index], index);

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, slideshow).setup().visible().get();
    GalleryFragment f = (GalleryFragment) gallery.mainFragment;
    ZoomableImageView shown = null;
    // Up to 100 polls. Each scans the pager's children for the one tagged with the current index
    // that already has a bitmap.
    for (int i = 0; i < 100 && shown == null; i++) {
      idle();
      for (int c = 0; f.viewPager.getAdapter() != null && c < f.viewPager.getChildCount(); c++) {
        View v = f.viewPager.getChildAt(c);
        // Neighbouring pages are children too, so the ImageTag index check is needed to pick the
        // current page.
        if (((ImageTag) v.getTag()).imageIndex == f.viewPager.getCurrentItem() && ((ZoomableImageView) v).getBitmap() != null) {
          shown = (ZoomableImageView) v;
        }
      }
    }
    assertEquals(2, f.viewPager.getAdapter().getCount());
    assertEquals(index, f.viewPager.getCurrentItem());
    Bitmap bitmap = shown.getBitmap();
    // Index 0 is the red image and index 1 the blue one, in the order given to TestAccounts.note.
    assertEquals(index == 0 ? Color.RED : Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    return gallery;
  }

  @Test
  public void tappedImageIsShownFullScreen() throws Exception {
    galleryOf(1);
  }

  /** Three large images: once the one tapped is shown, the pages beside it still hold their pictures. */
  @Test
  public void pagesBesideTheShownImageKeepTheirPictures() throws Exception {
    Context ctx = TestAccounts.signIn();
    String[] images = TestAccounts.note(ctx, NOTE, "Trip", "image/png",
        png(Color.RED, 800, 800), png(Color.BLUE, 800, 800), png(Color.GREEN, 800, 800));
    // Tapping the middle image puts one neighbour on each side, so three pages are children at
    // once.
    Intent slideshow = TestAccounts.tapAttachment(ctx, NOTE, images[1], 1);
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, slideshow).setup().visible().get();
    GalleryFragment f = (GalleryFragment) gallery.mainFragment;
    int loaded = 0;
    for (int i = 0; i < 200 && loaded < 3; i++) {
      idle();
      loaded = 0;
      for (int c = 0; f.viewPager.getAdapter() != null && c < f.viewPager.getChildCount(); c++) {
        View v = f.viewPager.getChildAt(c);
        ImageTag tag = (ImageTag) v.getTag();
        // The middle page counts only once secondaryLoaded is set; the side pages count as soon as
        // they have any bitmap.
        if (((ZoomableImageView) v).getBitmap() != null && (tag.imageIndex != 1 || tag.secondaryLoaded)) {
          loaded++;
        }
      }
    }
    // If 200 polls pass without reaching three, loaded holds the last count and this fails.
    assertEquals(3, loaded);
    for (int c = 0; c < 3; c++) {
      View v = f.viewPager.getChildAt(c);
      // A recycled bitmap on any of the three pages fails the test, and the message names that
      // page's index.
      assertFalse("page " + ((ImageTag) v.getTag()).imageIndex, ((ZoomableImageView) v).getBitmap().isRecycled());
    }
  }

  /** On the first image, which the pager never selects, the bar's markup item opens it on the canvas; the result replaces it. */
  @Test
  public void markupFromTheGalleryBarReplacesThePicture() throws Exception {
    GalleryActivity gallery = galleryOf(0);
    View markup = gallery.findViewById(R.id.skitch);
    // The markup item must be both shown and enabled for the first image.
    assertTrue(markup.isShown() && markup.isEnabled());
    markup.performClick();
    ShadowActivity.IntentForResult edit = null;
    for (int i = 0; i < 100 && edit == null; i++) {
      idle();
      // The canvas request is recorded as a start for result and appears only after idle work
      // runs, so it is polled for.
      edit = shadowOf(gallery).getNextStartedActivityForResult();
    }
    assertEquals(CanvasActivity.class.getName(), edit.intent.getComponent().getClassName());
    CanvasActivity canvas = Robolectric.buildActivity(CanvasActivity.class, edit.intent).setup().visible().get();
    View loading = canvas.findViewById(R.id.loading);
    // Up to 200 polls while the canvas still shows its loading view.
    for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
      idle();
    }
    assertEquals("the image is on the canvas", View.GONE, loading.getVisibility());
    canvas.getActionBar().getCustomView().findViewById(R.id.save).performClick();
    for (int i = 0; i < 200 && !canvas.isFinishing(); i++) {
      idle();
    }
    // Hands the canvas's result code and intent back to the gallery as the answer to the recorded
    // request.
    shadowOf(gallery).receiveResult(edit.intent, shadowOf(canvas).getResultCode(), shadowOf(canvas).getResultIntent());
    idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // replace
    String red = "01010101010101010101010101010101", enml = ""; // the first image's hash
    // Polls until the note's ENML has a media tag and no longer contains the first image's hash,
    // meaning the replacement is written.
    for (int i = 0; i < 100 && (!enml.contains("<en-media") || enml.contains(red)); i++) {
      idle();
      enml = TestAccounts.enml(gallery, NOTE);
    }
    // Splitting on "<en-media" gives three parts for two media tags. The note must still hold two
    // images, include the other expected hash string and no longer contain the replaced one.
    assertTrue(enml, enml.contains("02020202020202020202020202020202") && !enml.contains(red)
        && enml.split("<en-media").length == 3);
  }
}
