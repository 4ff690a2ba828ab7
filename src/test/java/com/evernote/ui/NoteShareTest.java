/*
 * Drives the note share screen against a local service. signIn starts the service, registers a
 * user, and runs the bootstrap and log-in intents through EvernoteService. shareByCopyingTheLink
 * then creates the note on the service, mirrors it as a synced row in the provider, and opens the
 * share screen for it. The copy and disable tests both call that helper first, because it fills
 * the session, guid and screen fields they read afterwards. Background work is awaited by polling
 * the main looper through waitFor.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.type.Note;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Sharing a synced note from its share screen: copying the link shares it on the service, disabling the link stops it. */
@RunWith(RobolectricTestRunner.class)
public class NoteShareTest {
  /**
   * Removes the accounts and stops the service that signIn set up, so a later test cannot see this
   * test's account or server state.
   */
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  /**
   * Polls up to 50 times at 100 ms, about five seconds in all. Each round sleeps so background
   * threads can progress, then drains the main looper so their posted results reach the UI. It
   * returns silently on timeout, so a condition that never became true is reported by the
   * assertions that follow.
   */
  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * These fields are set by shareByCopyingTheLink and stay null until it has run.
   */
  private EvernoteSession session;
  private String guid;
  private NoteShareSettingsActivity screen;

  @Test
  public void copyUrlSharesTheNote() throws Exception {
    String url = shareByCopyingTheLink();
    // The copied link must hold the note's guid as a path segment after sh/, and the screen must
    // show the same text it put on the clipboard.
    assertTrue(url, url.contains("sh/" + guid + "/"));
    assertEquals(url, ((TextView) screen.findViewById(R.id.note_url)).getText().toString());
  }

  @Test
  public void disablingTheLinkUnsharesButKeepsTheNote() throws Exception {
    shareByCopyingTheLink();
    NoteShareSettingsFragment fragment = (NoteShareSettingsFragment) screen.mainFragment;
    screen.findViewById(R.id.disable_link_btn).performClick();
    // Waits both for the flag to drop and for the task to go idle, so the check below does not
    // race the unshare request.
    waitFor(() -> !fragment.noteShared && fragment.taskState == fragment.STATE_IDLE);
    assertFalse(fragment.noteShared);
    // Reads the note back from the service rather than the provider, to show that unsharing left
    // it active there and cleared its n().n() flag.
    Note kept = session.getNoteByGuid(session.getSyncConnection(), guid);
    assertTrue(kept.isActive());
    assertFalse(kept.n().n());
  }

  /** A user signed in to the service, as the sign-in screen leaves them. */
  private static Context signIn() throws Exception {
    // Gives the shadowed external storage a mounted state and block counts before any account or
    // database is created.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    // The credentials registered here are the same ones the LOG_IN intent carries below, so the
    // log-in is made against this account.
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    // Bootstrap info is fetched before LOG_IN, and both intents are handled on the service
    // directly.
    TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    TestAccounts.handle(service, new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));
    return RuntimeEnvironment.getApplication();
  }

  @Test
  public void noteListOffersShareForANote() throws Exception {
    Context ctx = signIn();
    MainScreenTestSupport.note(ctx, "n1", "Trip", "nb", 1000L);
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    // Choosing share from the Trip row's context menu must start the share screen, with note n1's
    // guid in EXTRA_NOTE_GUID.
    MainScreenTestSupport.contextItem(main.findViewById(R.id.list), "Trip", R.id.share);
    Intent share = shadowOf(main).getNextStartedActivity();
    assertEquals(NoteShareSettingsActivity.class.getName(), share.getComponent().getClassName());
    assertEquals("n1", share.getStringExtra("EXTRA_NOTE_GUID"));
  }

  private String shareByCopyingTheLink() throws Exception {
    Context ctx = signIn();
    // Takes the session of the account that the log-in just made active.
    session = (EvernoteSession) EvernoteService.getSession2(ctx, AccountManager2.getInstance().getActiveAccount());
    Note remote = new Note();
    remote.setTitle("Trip");
    remote.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>Rome</en-note>");
    // fetchNote on the sync connection stores the note on the service. The returned guid is the
    // one that the provider row and the share intent must use.
    guid = session.fetchNote(session.getSyncConnection(), remote).getGuid();
    ContentValues v = TestAccounts.noteRow(guid, "nb", "Trip", 1L);   // the note as a sync leaves it
    // Sets usn and dirty on the row so it matches a note that is already on the server.
    v.put("usn", 1);
    v.put("dirty", 0);
    ctx.getContentResolver().insert(Notes.CONTENT_URI, v);

    Intent share = new Intent(ctx, NoteShareSettingsActivity.class)
        .putExtra("EXTRA_NOTE_GUID", guid).putExtra("EXTRA_NOTE_TITLE", "Trip");
    screen = Robolectric.buildActivity(NoteShareSettingsActivity.class, share).setup().get();
    ViewGroup targets = screen.findViewById(R.id.list_items);
    NoteShareSettingsFragment fragment = (NoteShareSettingsFragment) screen.mainFragment;
    // The first share target is tapped only once three things hold: the fragment has confirmed the
    // note on the server, it has finished its task, and it has filled the target list.
    waitFor(() -> fragment.noteExistsOnServer && fragment.taskState == fragment.STATE_IDLE && targets.getChildCount() > 0);
    targets.getChildAt(0).performClick();   // "Copy URL"
    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    // Copying completes asynchronously, so the clipboard is polled until a clip appears. The text
    // of the clip's first item is the link that is returned.
    waitFor(() -> clipboard.hasPrimaryClip());
    return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
  }
}
