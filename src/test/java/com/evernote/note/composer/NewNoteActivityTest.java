package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.evernote.R;
import com.evernote.ui.NewNoteFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NewNoteActivityTest {
    private Context ctx;

    @Before
    public void signIn() {
        ctx = TestAccounts.signIn();
    }

    /** Opens the composer and waits until its draft is ready for typing. */
    static NewNoteActivity open(Context ctx, Intent intent) throws InterruptedException {
        NewNoteActivity a = Robolectric.buildActivity(NewNoteActivity.class, intent.setClass(ctx, NewNoteActivity.class))
                .setup().get();
        for (int i = 0; i < 100 && !a.noteFragment.noteLoaded; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("draft ready", a.noteFragment.noteLoaded);
        return a;
    }

    static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void typedNoteIsSavedAsMarkup() throws Exception {
        NewNoteActivity a = open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((EditText) a.findViewById(R.id.note_title)).setText("Trip");
        firstEditText(a.findViewById(R.id.rich_text_composer)).setText("pack the tent");
        a.findViewById(R.id.save).performClick();
        assertTrue(a.isFinishing());
        String guid = TestAccounts.findNote(ctx, "Trip");
        assertNotNull("note saved", guid);
        String enml = TestAccounts.enml(ctx, guid);
        assertTrue(enml, enml.contains("pack the tent"));
    }

    @Test
    public void existingNoteOpensWithItsTitleAndSavesTheEdit() throws Exception {
        NewNoteActivity a = open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((EditText) a.findViewById(R.id.note_title)).setText("Trip");
        firstEditText(a.findViewById(R.id.rich_text_composer)).setText("pack the tent");
        a.findViewById(R.id.save).performClick();
        String guid = TestAccounts.findNote(ctx, "Trip");

        NewNoteActivity edit = open(ctx, new Intent().putExtra("note_guid", guid));
        assertEquals("Trip", ((EditText) edit.findViewById(R.id.note_title)).getText().toString());
        EditText body = firstEditText(edit.findViewById(R.id.rich_text_composer));
        for (int i = 0; i < 100 && (body == null || body.getText().length() == 0); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            body = firstEditText(edit.findViewById(R.id.rich_text_composer));
        }
        assertEquals("pack the tent", body.getText().toString().trim());
        ((EditText) edit.findViewById(R.id.note_title)).setText("Trip 2");
        body.setText("pack the stove");
        edit.findViewById(R.id.save).performClick();
        assertEquals(guid, TestAccounts.findNote(ctx, "Trip 2"));
        Thread.sleep(300);
        String enml = TestAccounts.enml(ctx, guid);
        assertTrue(enml, enml.contains("pack the stove") && !enml.contains("tent"));
    }
}
