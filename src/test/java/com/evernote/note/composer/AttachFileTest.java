/*
 * Tests the note composer's attach chooser under Robolectric. Each test signs in, writes a file
 * into the app's cache directory and opens a composer for notebook nb-1. It then clicks Attach and
 * picks the chooser row at index 3, answers the started picker with the file's URI, and idles the
 * main looper so the result is handled. The first test saves and checks the note's stored markup;
 * the second checks the attachment's thumbnail in memory.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import com.evernote.R;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The composer's Attach button: File opens the file picker, the picked file is saved in the note, a picked picture shows its thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class AttachFileTest {

    @Test
    public void fileFromAttachChooserIsSavedAsMedia() throws Exception {
        // signIn supplies the context whose cache directory holds the test files.
        Context ctx = TestAccounts.signIn();
        File pdf = new File(ctx.getCacheDir(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // A few ASCII bytes that begin with the PDF header text. The test expects the saved
            // markup to carry application/pdf.
            out.write("%PDF-1.4 plan".getBytes("US-ASCII"));
        }
        NewNoteActivity a = NewNoteActivityTest.open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((TextView) a.findViewById(R.id.note_title)).setText("Plan");

        a.findViewById(R.id.hdr_btn_attach).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Checks that row 3 is the File option before clicking it, so a reordered chooser fails
        // here instead of starting some other picker. getView with no recycled view builds a fresh
        // row from the adapter.
        assertEquals("File", ((TextView) chooser.getListView().getAdapter().getView(3, null, null).findViewById(R.id.text)).getText());
        Shadows.shadowOf(chooser).clickOnItem(3);

        ShadowActivity shadow = Shadows.shadowOf(a);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The File option must start FilePickerActivity for a result.
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The result goes back with the same intent the activity started, so it is matched to that
        // request. Its data is the picked file's URI.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // Runs the work the result handler posted, so the attachment exists before Save is
        // clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.save).performClick();
        // savedEnml finds the note by its title, "Plan", and returns its stored markup.
        String enml = TestAccounts.savedEnml(ctx, "Plan");
        assertTrue(enml, enml.contains("<en-media") && enml.contains("application/pdf"));
    }

    @Test
    public void pictureFromAttachChooserKeepsItsThumbnail() throws Exception {
        Context ctx = TestAccounts.signIn();
        File png = new File(ctx.getCacheDir(), "small.png");
        // Sampled by four, the picture decodes at exactly the 60x50 thumbnail size.
        ImageIO.write(new BufferedImage(240, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        NewNoteActivity a = NewNoteActivityTest.open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));

        a.findViewById(R.id.hdr_btn_attach).performClick();
        // Same chooser row as in the first test, the File option.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        ShadowActivity shadow = Shadows.shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Reads the fragment's adapter directly. Index 0 is the only attachment added.
        Bitmap thumb = a.noteFragment.attachmentAdapter.getAttachment(0).getThumbBitmap();
        // Only the width is checked; by the 240/4 sampling it comes out at 60.
        assertEquals(60, thumb.getWidth());
        // The thumbnail must still be usable after attaching, not recycled by the attach step.
        assertFalse(thumb.isRecycled());
    }
}
