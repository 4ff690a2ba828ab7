package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.contextItem;
import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Email from the note list's context menu: the form names the note; a recipient that is no address is refused. */
@RunWith(RobolectricTestRunner.class)
public class EmailNoteTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts2();
  }

  @Test
  public void emailFormForTheNoteRefusesABadAddress() throws Exception {
    Context ctx = TestAccounts.signIn();
    note(ctx, "n1", "Plan", "nb-1", 1000L);
    // a note the service has (no local changes): only those can be emailed
    ContentValues synced = new ContentValues();
    synced.put("dirty", 0);
    synced.put("usn", 5);
    ctx.getContentResolver().update(Notes.CONTENT_URI, synced, "guid=?", new String[] {"n1"});
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    contextItem((ListView) main.findViewById(R.id.list), "Plan", R.id.email);
    EmailActivity email = Robolectric.buildActivity(EmailActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().visible().get();
    assertEquals("n1", email.getIntent().getStringExtra("GUID"));
    assertEquals(email.getString(R.string.evernote_subject, "Plan"), email.subjectField.getText().toString());

    email.toField.setText("ann@example.com, nobody");
    email.sendButton.performClick();
    idle(1);
    AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(email.getString(R.string.email_add_invalid, "nobody"), shadowOf(refused).getMessage().toString());
    assertTrue(email.sendButton.isEnabled());
  }
}
