/*
 * Two support flows are checked. Submitting the form writes the customer details, then the ticket
 * with a log file, to a serialized file under the storage path. Pressing the database-failure
 * dialog's negative button starts a chooser that sends a zip of the logs. Both tests sign in first
 * and wait by idling the main looper.
 */
package com.evernote.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.SDCardChangedActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The support form saves a ticket with the logs for the next sync; a failed database start offers the logs by mail. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {

  @After
  public void tearDown() {
    // The account manager is a singleton that outlives each test's application, so accounts are
    // cleared here.
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * Waits up to about 5 s for any alert dialog and returns null on timeout.
   */
  private static AlertDialog waitForDialog() throws Exception {
    for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void ticketIsSavedWithLogsForTheNextSync() throws Exception {
    TestAccounts.signIn();
    CustomerSupportActivity a = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
    ((EditText) a.findViewById(R.id.email)).setText("tester@example.com");
    // Area index 1, checked below as ticket.area.
    a.problemAreaSpinner.setSelection(1);
    ((EditText) a.findViewById(R.id.summary)).setText("Sync stops");
    ((EditText) a.findViewById(R.id.details)).setText("It stops at 50%");
    a.includeLogsCheckBox.setChecked(true);
    // The confirmation dialog is the sign that the ticket has been saved.
    a.findViewById(R.id.submit).performClick();

    AlertDialog done = waitForDialog();
    assertEquals(a.getString(R.string.cs_ticket_delay), shadowOf(done).getMessage().toString());
    // The file holds two objects, CustomerInfo and then SupportTicket, and they must be read in
    // that order.
    File saved = new File(EvernoteProvider.getStoragePath() + "/.support/supportTicket.ser");
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
      assertEquals("tester@example.com", ((CustomerInfo) in.readObject()).email);
      SupportTicket ticket = (SupportTicket) in.readObject();
      assertEquals(1, ticket.area);
      // subject, name, email and description fields
      assertEquals("Sync stops", ticket.fieldValues.get(53));
      // The name field holds the signed-in account's username, not anything typed into the form.
      assertEquals(AccountManager2.getInstance().getActiveAccount().getUsername(), ticket.fieldValues.get(36));
      assertEquals("tester@example.com", ticket.fieldValues.get(37));
      // Only the start is compared, so anything appended after the details does not break the
      // check.
      assertTrue(ticket.fieldValues.get(66).startsWith("It stops at 50%"));
      File log = ticket.getAttachmentFiles().get(0);
      // Directories are compared by canonical path, so different spellings of the same directory
      // still match.
      assertEquals(saved.getParentFile().getCanonicalPath(), log.getParentFile().getCanonicalPath());
      assertTrue(log.length() > 0);
    }
  }

  @Test
  public void logsAreOfferedByMailWhenTheDatabaseCannotOpen() throws Exception {
    TestAccounts.signIn();
    // the intent SDCardChangedActivity.show sends (an earlier test's screen may still count as showing)
    Intent failed = new Intent("com.evernote.action.DB_OPEN_CREATION_FAILED").setClass(RuntimeEnvironment.getApplication(),
        SDCardChangedActivity.class).putExtra(Intent.EXTRA_TEXT, "disk full").putExtra("user_id", 1);
    // Building the screen with this intent is enough to show the failure dialog.
    SDCardChangedActivity a = Robolectric.buildActivity(SDCardChangedActivity.class, failed).setup().get();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

    Intent chooser = null;
    // The chooser is started through the application, so the application's started activities are
    // polled, for up to about 5 s.
    for (int i = 0; i < 100 && chooser == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    // The chooser carries the real send intent in EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("application/zip", send.getType());
    // The stream uri's path is read as a local file, so the zip must exist there and hold data.
    File zip = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    assertTrue(zip.length() > 0);
  }
}
