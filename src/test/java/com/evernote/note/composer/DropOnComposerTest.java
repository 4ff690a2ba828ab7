/*
 * Stands in for a picture dragged from another window onto the composer. A small file is written,
 * and a new note is opened and titled. The fragment's root view receives a drag-started event,
 * then a drop carrying the file's URI. The test then saves and expects the note's ENML to hold a
 * media element.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;
import com.evernote.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class DropOnComposerTest {
    @Test
    public void pictureDraggedInFromAnotherWindowIsAttachedAndSaved() throws Exception {
        Context ctx = TestAccounts.signIn();
        File png = new File(ctx.getCacheDir(), "drop.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A few bytes are enough, because the test checks only that a media element is saved.
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 });
        }
        NewNoteActivity a = NewNoteActivityTest.open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((TextView) a.findViewById(R.id.note_title)).setText("Dropped");
        // The drop target sees this MIME type at drag start, before any data arrives.
        ClipDescription type = new ClipDescription("picture", new String[] { "image/png" });
        View root = a.noteFragment.getView();
        int[] at = new int[2], rootAt = new int[2];
        a.findViewById(R.id.notebook_label).getLocationInWindow(at); // dropped on the notebook row
        root.getLocationInWindow(rootAt);
        // dispatchDragEvent returns true only when a view accepts the event, so the drop is sent
        // only after drag start has been accepted.
        assertTrue(root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(type).build()));
        // Drop coordinates are relative to the root view, so the root's window offset is
        // subtracted from the label's. The added 1 puts the point just inside the label's top-left
        // corner.
        assertTrue(root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(at[0] - rootAt[0] + 1).setY(at[1] - rootAt[1] + 1)
                .setClipDescription(type).setClipData(new ClipData(type, new ClipData.Item(Uri.fromFile(png)))).build()));
        a.findViewById(R.id.save).performClick();
        String enml = TestAccounts.savedEnml(ctx, "Dropped");
        assertTrue(enml, enml.contains("<en-media"));
    }
}
