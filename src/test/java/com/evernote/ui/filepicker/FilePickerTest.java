/*
 * Walks FilePickerActivity from the root directory down to a file written on external storage, and
 * checks what the picker hands back. makeFile writes text as UTF-8 into a Docs folder there. click
 * finds a list row by its file_name text and performs an item click at that position, failing with
 * the current title when no row matches. The test clicks each part of the folder's absolute path
 * in order, then the file, and expects a finished activity with an OK result carrying the file's
 * path, title and MIME type.
 */
package com.evernote.ui.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.note.composer.FilePickerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The note composer's file picker walks from "/" down to a file on the card and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

  static File makeFile(String name, String text) throws Exception {
    File dir = new File(Environment.getExternalStorageDirectory(), "Docs");
    // mkdirs leaves an existing folder as it is.
    dir.mkdirs();
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(text.getBytes("UTF-8"));
    }
    return f;
  }

  private static void click(FilePickerActivity a, String name) {
    ListView list = a.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Each row is built from the adapter with no recycled view, only so its name can be read.
      TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_name);
      if (name.equals(row.getText().toString())) {
        shadowOf(list).performItemClick(i);
        return;
      }
    }
    throw new AssertionError(name + " not listed in " + a.getTitle());
  }

  @Test
  public void fileOnTheCardIsPickedAndHandedBack() throws Exception {
    File file = makeFile("plan.txt", "hello");
    // what AttachTypeAdapter sends for "File"
    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("file/*");
    FilePickerActivity a = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
    // substring(1) drops the leading slash, so split yields no empty first part. For a path such
    // as /sdcard/Docs, the clicks are sdcard, then Docs.
    for (String part : file.getParentFile().getAbsolutePath().substring(1).split("/")) {
      click(a, part);
    }
    // The title shows the directory being listed, which ends in /Docs/ once the walk is done.
    assertTrue(a.getTitle().toString().endsWith("/Docs/"));
    click(a, "plan.txt");

    assertTrue(a.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    Intent data = shadowOf(a).getResultIntent();
    // Canonical paths are compared, so links or dot segments in either path do not break the
    // match.
    assertEquals(file.getCanonicalPath(), new File(data.getData().getPath()).getCanonicalPath());
    assertEquals("plan.txt", data.getStringExtra("title"));
    assertEquals("text/plain", data.getStringExtra("mimetype"));
  }
}
