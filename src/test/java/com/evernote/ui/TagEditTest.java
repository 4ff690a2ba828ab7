/*
 * Checks that a tag typed in TagEditActivity's dialog becomes an UPDATE_NOTE_TAGS request, and
 * that EvernoteService applies it to the note's stored tags. The commit helper opens the activity
 * for note n1 with its current tag list, types into the dialog's bubble field, presses the
 * positive button, and returns the started service intent with that action. The first test inserts
 * note n1, runs the service on that intent and polls the note's tags URI. The second only inspects
 * the intent's new tag list, where a tag that differs only in case is not added again.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A tag typed in TagEditActivity's dialog is added to the note by EvernoteService. */
@RunWith(RobolectricTestRunner.class)
public class TagEditTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void typedTagIsAddedToTheNote() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    AccountManager2.getInstance().addAccount(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    // Inserts note n1, the same GUID that commit passes to the activity, so the service has a note
    // to tag.
    RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.CONTENT_URI, TestAccounts.noteRow("n1", "nb", "Plan", 1L));

    Intent update = commit(new ArrayList<String>(), "urgent");
    // startCommand with flags 0 and start id 1 hands the intent straight to the service's
    // onStartCommand.
    Robolectric.buildService(EvernoteService.class, update).create().startCommand(0, 1);
    String tag = null;
    // Polls up to 50 times, 100 ms apart, until the note has a tag.
    for (int i = 0; i < 50 && tag == null; i++) {
      Thread.sleep(100);
      tag = firstTag();
    }
    assertEquals("urgent", tag);
  }

  private static Intent commit(ArrayList<String> tags, String typed) {
    Intent edit = new Intent().putExtra("GUID", "n1").putStringArrayListExtra("TAG_LIST", tags);
    TagEditActivity activity = Robolectric.buildActivity(TagEditActivity.class, edit).setup().get();
    // Idling lets the activity show its dialog fragment before the fragment is looked up by tag.
    shadowOf(Looper.getMainLooper()).idle();
    TagEditDialogFragment dialog = (TagEditDialogFragment)
        activity.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT");
    dialog.bubbleField.setText(typed);
    ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Started services are taken in the order they were started until one carries the update
    // action. Services with other actions are skipped.
    Intent update = shadowOf(activity).getNextStartedService();
    while (!"com.evernote.action.UPDATE_NOTE_TAGS".equals(update.getAction())) {
      update = shadowOf(activity).getNextStartedService();
    }
    return update;
  }

  @Test
  public void tagTypedInOtherCaseIsNotAddedTwice() {
    Intent update = commit(new ArrayList<String>(Arrays.asList("Urgent")), "urgent");
    // The typed "urgent" matches the existing "Urgent" when case is ignored, so the list sent
    // keeps only the original spelling.
    assertEquals(Arrays.asList("Urgent"), update.getStringArrayListExtra("new_tag_list"));
  }

  private static String firstTag() {
    // Reads the name column of the tag rows under n1/tags, giving the first one, or null when the
    // note has no tag yet.
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(Notes.CONTENT_URI, "n1/tags"),
        new String[] {"name"}, null, null, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }
}
