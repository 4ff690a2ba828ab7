/*
 * Puts three files in DCIM on external storage and opens the picker from the demo's button. It
 * then clicks through each path component from the root and checks the listing and the result of
 * tapping a photo.
 */
package com.evernote.android.multishotcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.evernote.android.multishotcamera.demo.MultiShotDemo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera library's picker, opened from its demo, walks from "/" to the card's photos and returns the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

  /**
   * Writes a single byte so that each file is non-empty.
   */
  private static File make(File dir, String name) throws Exception {
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(1);
    }
    return f;
  }

  /**
   * Clicks the first row whose File has the given name; a name that is not listed fails the test
   * with an AssertionError.
   */
  private static void click(FilePickerActivity a, String name) {
    ListView list = a.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (name.equals(((File) list.getItemAtPosition(i)).getName())) {
        shadowOf(list).performItemClick(i);
        return;
      }
    }
    throw new AssertionError(name + " not listed");
  }

  @Test
  public void photoOnTheCardIsPicked() throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
    dir.mkdirs();
    // b.jpg is made before a.jpg, so the check below that a.jpg comes first does not follow
    // creation order.
    File photo = make(dir, "b.jpg");
    make(dir, "a.jpg");
    make(dir, "notes.txt");
    MultiShotDemo demo = Robolectric.buildActivity(MultiShotDemo.class).setup().get();
    demo.findViewById(R.id.amsc_process_image).performClick();
    Intent pick = shadowOf(demo).getNextStartedActivityForResult().intent;
    FilePickerActivity a = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
    // Drops the leading slash and splits the rest, so /x/DCIM becomes a click on x and then on
    // DCIM.
    for (String part : dir.getAbsolutePath().substring(1).split("/")) {
      click(a, part);
    }
    ListView list = a.getListView();
    // Three entries, both photos and notes.txt, so files that are not images are listed too.
    assertEquals(3, list.getAdapter().getCount());
    assertEquals("a.jpg", ((File) list.getItemAtPosition(0)).getName());
    click(a, "b.jpg");

    assertTrue(a.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    assertEquals(photo.getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra(FilePickerActivity.EXTRA_FILE_PATH));
  }
}
