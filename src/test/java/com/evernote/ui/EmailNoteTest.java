/*
 * Tests the email form opened from the note list's context menu. The first test checks that the
 * form carries the note's guid and a subject made from its title, and that a recipient list with
 * one invalid entry is refused with a dialog naming that entry. The second test runs a local
 * service, signs in through EvernoteService's bootstrap and login actions, and creates the note on
 * the service so that its guid exists there. It then sends to two recipients and reads back what
 * the service recorded. emailForm stores the note as synced before opening the form, which both
 * tests rely on.
 */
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
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.type.Note;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Email from the note list's context menu: the form names the note; a recipient that is no address
 * is refused; a valid send reaches the service.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailNoteTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    // Stops the local service that the second test starts; it is called after every test.
    LocalService.stop();
  }

  @Test
  public void emailFormForTheNoteRefusesABadAddress() throws Exception {
    Context ctx = TestAccounts.signIn();
    EmailActivity email = emailForm(ctx, "n1");
    assertEquals("n1", email.getIntent().getStringExtra("GUID"));
    // The subject is the evernote_subject string filled with the note's title, "Plan".
    assertEquals(email.getString(R.string.evernote_subject, "Plan"), email.subjectField.getText().toString());

    // The entries are split on the comma; "nobody" is not an address, so the refusal names only
    // it.
    email.toField.setText("ann@example.com, nobody");
    email.sendButton.performClick();
    idle(1);
    AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(email.getString(R.string.email_add_invalid, "nobody"), shadowOf(refused).getMessage().toString());
    // Send stays enabled after a refusal, so the user can correct the list and try again.
    assertTrue(email.sendButton.isEnabled());
  }

  @Test
  public void validSendEmailsTheNoteThroughTheService() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // registerStats takes the total, free and available block counts: 1 << 20 blocks in all, half
    // of them free.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    LocalService server = LocalService.start(0);
    // Adds the user that the LOG_IN intent below signs in with.
    server.register("alice", "alice@example.com", "secret");
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    // Bootstrap info is fetched before login, as a real sign-in does.
    TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    TestAccounts.handle(service, new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));
    Context ctx = RuntimeEnvironment.getApplication();
    EvernoteSession session = EvernoteService.getSession2(ctx, AccountManager2.getInstance().getActiveAccount());
    Note remote = new Note();
    remote.setTitle("Plan");
    remote.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>steps</en-note>");
    // The guid comes from the note the session returns, so the local row made by emailForm has the
    // same guid as the note on the service.
    String guid = session.fetchNote(session.getSyncConnection(), remote).getGuid();
    MainScreenTestSupport.notebook(ctx, "nb-1", "Inbox", null);
    EmailActivity email = emailForm(ctx, guid);

    // A semicolon separates the recipients and the angle brackets are stripped; the sent list
    // below expects two bare addresses.
    email.toField.setText("ann@example.com; <bo@example.org>");
    email.sendButton.performClick();
    // Sending runs in the background; the form finishes when it is done, so this polls up to 100
    // rounds (about 5 s).
    for (int i = 0; i < 100 && !email.isFinishing(); i++) {
      idle(1);
    }
    assertEquals(email.getString(R.string.email_success), ShadowToast.getTextOfLatestToast());
    // The first email the service recorded for this user.
    LocalService.Email sent = server.sentEmails("alice").get(0);
    assertEquals(guid, sent.guid);
    assertEquals(Arrays.asList("ann@example.com", "bo@example.org"), sent.toAddresses);
    assertEquals(email.getString(R.string.evernote_subject, "Plan"), sent.subject);
  }

  /** The note, as the service has it (no local changes: only those can be emailed), emailed from the note list. */
  private static EmailActivity emailForm(Context ctx, String guid) throws InterruptedException {
    // The note row is made first and then updated, because the form's checks read the stored note.
    note(ctx, guid, "Plan", "nb-1", 1000L);
    ContentValues synced = new ContentValues();
    // dirty 0 with a nonzero usn marks the row as already synced with the service.
    synced.put("dirty", 0);
    synced.put("usn", 5);
    ctx.getContentResolver().update(Notes.CONTENT_URI, synced, "guid=?", new String[] {guid});
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    // Long-presses the "Plan" row and taps Email; the started intent carries the note's GUID.
    contextItem((ListView) main.findViewById(R.id.list), "Plan", R.id.email);
    return Robolectric.buildActivity(EmailActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().visible().get();
  }
}
