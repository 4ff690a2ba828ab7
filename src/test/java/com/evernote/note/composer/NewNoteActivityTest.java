package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.WidgetNewNoteActivity;
import com.evernote.ui.phone.PhoneMainActivity;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import com.evernote.ui.NewNoteFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewNoteActivityTest {
    private Context ctx;

    @Before
    public void signIn() {
        ctx = TestAccounts.signIn();
    }

    /** Opens the composer and waits until its draft is ready for typing. */
    public static NewNoteActivity open(Context ctx, Intent intent) throws InterruptedException {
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

    /** When Save can't replace the note's file, it stops there and the toast tells of that failure. */
    @Test
    public void saveThatCannotReplaceTheNoteFileIsReportedAsFailed() throws Exception {
        NewNoteActivity a = open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((EditText) a.findViewById(R.id.note_title)).setText("Trip");
        EditText body = firstEditText(a.findViewById(R.id.rich_text_composer));
        body.setText("pack the tent");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a); // autosave
        File content = new File(EvernoteProvider.getNoteContentPath(1, TestAccounts.findNote(ctx, "Trip"), false, false));
        assertTrue(content.delete() && content.mkdir());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        body.setText("pack the stove");
        a.findViewById(R.id.save).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.contains("rename error"));
    }

    /** A bullet indented once keeps its indent when the screen is rebuilt, as on rotation, and is saved nested. */
    @Test
    public void indentedBulletKeepsItsIndentWhenTheScreenIsRebuilt() throws Exception {
        Intent intent = new Intent().putExtra("NOTEBOOK_GUID", "nb-1");
        NewNoteActivity a = open(ctx, intent);
        ((EditText) a.findViewById(R.id.note_title)).setText("Camp");
        EditText body = firstEditText(a.findViewById(R.id.rich_text_composer));
        body.requestFocus();
        body.setText("tent");
        body.setSelection(4);
        a.findViewById(R.id.bullet).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.indent_right).getVisibility());
        a.findViewById(R.id.indent_right).performClick();
        Bundle state = new Bundle();
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(a, state);

        NewNoteActivity rotated = Robolectric.buildActivity(NewNoteActivity.class, intent).setup(state).get();
        for (int i = 0; i < 100 && !rotated.noteFragment.noteLoaded; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        rotated.findViewById(R.id.save).performClick();
        String enml = TestAccounts.savedEnml(ctx, "Camp");
        assertTrue(enml, enml.contains("<ul><ul><li>tent"));
    }

    /** Waits until the composer shows that it records, then plays the microphone: a 3gpp file of AMR frames where the recorder writes. */
    static void speak(NewNoteFragment f) throws Exception {
        for (int i = 0; i < 100 && f.recordTimer.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("recording", f.voiceRecording && f.recordTimer.getVisibility() == View.VISIBLE);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f.recordFile))) {
            out.writeInt(16);
            out.writeBytes("ftyp3gp4");
            out.writeInt(0);
            out.writeInt(8 + 13);
            out.writeBytes("mdat");
            out.write(new byte[] { 0x04, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
        }
    }

    @Test
    public void voiceNoteFromTheMainScreenIsSavedWithItsRecording() throws Exception {
        AccountManager2.getInstance().getActiveAccount().setDefaultNotebook("nb-1");
        Activity main = Robolectric.buildActivity(PhoneMainActivity.class, new Intent(ctx, PhoneMainActivity.class)).setup().visible().get();
        View audio = main.findViewById(R.id.btn_new_audio);
        assertTrue(audio.isEnabled());
        audio.performClick();
        NewNoteActivity a = open(ctx, Shadows.shadowOf(main).getNextStartedActivity());
        speak(a.noteFragment);
        ((EditText) a.findViewById(R.id.note_title)).setText("Memo");
        a.findViewById(R.id.save).performClick(); // stops the recording, attaches it, then saves
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        String enml = TestAccounts.savedEnml(ctx, "Memo");
        assertTrue(enml, enml.contains("<en-media") && enml.contains("audio/amr"));
    }

    /** The stop-audio key with nothing recording starts a voice note through the widget entry. */
    @Test
    public void audioKeyStartsAVoiceNoteThroughTheWidgetEntry() throws Exception {
        AccountManager2.getInstance().getActiveAccount().setDefaultNotebook("nb-1");
        // sent as the platform sends sendOrderedBroadcast(intent, null): starting from RESULT_OK
        ctx.sendOrderedBroadcast(new Intent("com.evernote.ACTION_STOP_AUDIO_NOTE"), null, null, null, Activity.RESULT_OK, null, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent voice = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo entry = ctx.getPackageManager().resolveActivity(voice, 0);
        assertEquals(WidgetNewNoteActivity.class.getName(), entry.activityInfo.name);
        WidgetNewNoteActivity a = Robolectric.buildActivity(WidgetNewNoteActivity.class, voice.setClassName(ctx, entry.activityInfo.name))
                .setup().get();
        speak(a.noteFragment);
    }

    /** With the multi-shot camera turned off, a snapshot opens the device's camera; the photo it adds is attached. */
    @Test
    public void snapshotWithoutTheMultiShotCameraAttachesTheDeviceCamerasPhoto() throws Exception {
        PrefUtils.getPrefs(ctx).edit().putBoolean("ENABLE_MULTISHOT_CAMERA", false).commit();
        NewNoteActivity a = open(ctx, new Intent().putExtra("NOTE_TYPE", 1).putExtra("NOTEBOOK_GUID", "nb-1"));
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri shot = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = ctx.getContentResolver().openOutputStream(shot)) {
            out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
        }
        Shadows.shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ((EditText) a.findViewById(R.id.note_title)).setText("Shelf");
        a.findViewById(R.id.save).performClick();
        String enml = TestAccounts.savedEnml(ctx, "Shelf");
        assertTrue(enml, enml.contains("<en-media") && enml.contains("image/jpeg"));
    }
}
