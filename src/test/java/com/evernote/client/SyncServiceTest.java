/*
 * Robolectric tests that run the app's sync against a local note service started in setUp,
 * checking notes, notebooks, attribute data, log files and broadcasts. setUp mounts external
 * storage, registers the content provider and starts the service with one registered user. It then
 * handles the bootstrap and login intents through EvernoteService so that an active account and
 * its session exist. tearDown removes the accounts and stops the service so that the next test
 * starts clean. Server-side changes go through session calls, local ones through the content
 * resolver, and sync() runs a full manual sync between them.
 */
package com.evernote.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.edam.error.UserException;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.type.LazyMap;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.note.composer.NewNoteActivityTest;
import com.evernote.note.composer.TestAccounts;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.sync.SyncAdapter;
import com.evernote.ui.MainScreenTestSupport;
import com.evernote.util.LogUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Sync with the stand-in service in both directions, for an account signed in through EvernoteService. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
  /**
   * ENML wrapper; %s takes the note body, as in String.format(ENML, "hello").
   */
  private static final String ENML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>%s</en-note>";
  private ContentResolver resolver;
  private EvernoteSession session;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // External storage reports 1<<20 blocks in total, with 1<<19 free and available, so space
    // checks during sync find room.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    Robolectric.setupContentProvider(EvernoteProvider.class, "com.evernote.evernoteprovider");
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    // Both intents are handled in order on the test thread, bootstrap before login, and leave the
    // active account whose session is read below.
    service.onHandleIntent(new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    service.onHandleIntent(new Intent("com.evernote.action.LOG_IN")
        .putExtra("username", "alice").putExtra("password", "secret"));
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    session = EvernoteService.getSession2(RuntimeEnvironment.getApplication(),
        AccountManager2.getInstance().getActiveAccount());
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  /** Runs a manual sync on a worker thread, as the IntentService does, while the main looper delivers its broadcasts. */
  static void sync() throws InterruptedException {
    SyncService sync = Robolectric.setupService(SyncService.class);
    // onHandleIntent runs on its own thread while this thread idles the main looper and joins in
    // 10 ms steps, so main-thread work posted during the sync runs while the sync is in progress.
    Thread worker = new Thread(() -> sync.onHandleIntent(new Intent("com.evernote.action.FULL_SYNC")
        .putExtra("com.evernote.extra.EXTRA_SYNC_OPTIONS", new SyncService.SyncOptions(true, SyncMode.MANUAL))));
    worker.start();
    while (worker.isAlive()) {
      shadowOf(Looper.getMainLooper()).idle();
      worker.join(10);
    }
    // onDestroy after the run, followed by one more idle, delivers anything posted at the end.
    sync.onDestroy();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String first(Uri uri, String column, String where, String... args) {
    try (Cursor c = resolver.query(uri, new String[] {column}, where, args, null)) {
      // Value of the column in the first matching row, or null when no row matches; the dirty
      // flag, for example, comes back as the string "0" or "1".
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  /** A new note as the editor leaves it: a dirty row with usn 0 and its ENML written through the provider. */
  private void insertLocalNote(String guid, String title, String text) throws Exception {
    // The row goes into the first notebook the provider lists, and the ENML is then written
    // through the content/enml stream of the same guid.
    resolver.insert(Notes.CONTENT_URI, TestAccounts.noteRow(guid, first(Notebooks.uri, "guid", null), title, 1L));
    try (OutputStream out = resolver.openOutputStream(Uri.withAppendedPath(Notes.CONTENT_URI, guid + "/content/enml"))) {
      out.write(String.format(ENML, text).getBytes(StandardCharsets.UTF_8));
    }
  }

  /** Log files log0.txt (oldest) to log{n-1}.txt (newest), modified a minute apart within the last hours. */
  private static File writeLogs(int n) throws Exception {
    File dir = new File(LogUtils.getLogDirectory());
    for (int i = 0; i < n; i++) {
      File log = new File(dir, "log" + i + ".txt");
      log.createNewFile();
      // With n = 12, log0.txt is 12 minutes old and log11.txt 1 minute old, so a lower file number
      // means an older log.
      log.setLastModified(System.currentTimeMillis() - (n - i) * 60000L);
    }
    return dir;
  }

  /** Waits for the app's log threads until the directory holds the given number of logs. */
  private static void awaitLogs(File dir, int count) throws InterruptedException {
    // Counts only names containing .txt and polls up to 100 times 50 ms, about 5 s; a timeout
    // doesn't fail here, so the assertions that follow decide.
    for (int i = 0; i < 100 && dir.list((d, name) -> name.contains(".txt")).length != count; i++) {
      Thread.sleep(50);
    }
  }

  private int serverNotes(String words) {
    NoteFilter filter = new NoteFilter();
    filter.a(words);
    // The total count of matching server notes is compared, not the size of the returned page of
    // up to 10.
    return session.findNotes(session.getSyncConnection(), filter, 0, 10).getTotalNotes();
  }

  @Test
  public void serverNoteComesDownAndLocalNoteGoesUp() throws Exception {
    Note remote = new Note();
    remote.setTitle("From the web");
    remote.setContent(String.format(ENML, "hello"));
    // The note is put on the server before the first sync, which must bring it down.
    session.fetchNote(session.getSyncConnection(), remote);
    sync();
    // The first sync also brings down the user's notebook under its server name.
    assertEquals("alice's notebook", first(Notebooks.uri, "name", null));
    assertEquals("From the web", first(Notes.CONTENT_URI, "title", "title=?", "From the web"));

    insertLocalNote("local-1", "Written here", "offline words");
    sync();
    assertEquals(1, serverNotes("offline words"));
    // After the upload the local row is no longer dirty.
    assertEquals("0", first(Notes.CONTENT_URI, "dirty", "title=?", "Written here"));
  }

  @Test
  public void appDataKeysDroppedOnServerAreDroppedHere() throws Exception {
    Note remote = new Note();
    remote.setTitle("With data");
    remote.setContent(String.format(ENML, "data"));
    LazyMap data = new LazyMap();
    for (String key : new String[] {"a", "b", "c", "d"}) {
      data.a(key, key);
    }
    NoteAttributes attributes = new NoteAttributes();
    attributes.a(data);
    remote.setAttributes(attributes);
    // The returned note is kept so that its guid is known for the later update.
    remote = session.fetchNote(session.getSyncConnection(), remote);
    sync();
    LazyMap kept = new LazyMap();
    kept.a("d", "d");
    // The update keeps only the d entry, so after the second sync the local attribute table must
    // hold a single key row for this note instead of four.
    remote.n().a(kept);
    session.updateNote(session.getSyncConnection(), remote);
    sync();
    try (Cursor c = resolver.query(NoteAttrData.CONTENT_URI, new String[] {"key"}, "guid=?", new String[] {remote.getGuid()}, null)) {
      assertEquals(1, c.getCount());
    }
  }

  @Test
  public void automaticSyncSoonAfterTheLastIsPutOff() {
    // A last-sync time of now makes the following automatic run too soon after the previous one.
    PrefUtils.applyEdits(PrefUtils.getPrefs(RuntimeEnvironment.getApplication()).edit().putLong("LAST_SYNC", System.currentTimeMillis()));
    SyncResult result = new SyncResult();
    new SyncAdapter(RuntimeEnvironment.getApplication()).onPerformSync(new Account("alice", "com.evernote"), new Bundle(),
        "com.evernote.evernoteprovider", null, result);
    // delayUntil is in seconds, hence the division by 1000; a value in the future means the run
    // was put off.
    assertTrue(result.delayUntil > System.currentTimeMillis() / 1000);
  }

  @Test
  public void systemSyncDuringARunEndsWithTheRun() throws Exception {
    SyncService run = Robolectric.setupService(SyncService.class);
    Thread adapter = new Thread(() -> new SyncAdapter(RuntimeEnvironment.getApplication()).onPerformSync(
        new Account("alice", "com.evernote"), new Bundle(), "com.evernote.evernoteprovider", null, new SyncResult()));
    adapter.start();
    // The adapter thread is polled until it waits, up to 100 times 10 ms, before the service run
    // is destroyed; that must release it within the 5 s join.
    for (int i = 0; i < 100 && adapter.getState() != Thread.State.WAITING; i++) {
      Thread.sleep(10);
    }
    run.onDestroy();
    adapter.join(5000);
    assertFalse(adapter.isAlive());
  }

  @Test
  public void noteExpungedOnServerIsRemovedHere() throws Exception {
    Note remote = new Note();
    remote.setTitle("Short lived");
    remote.setContent(String.format(ENML, "bye"));
    String guid = session.fetchNote(session.getSyncConnection(), remote).getGuid();
    sync();
    assertEquals(guid, first(Notes.CONTENT_URI, "guid", "title=?", "Short lived"));
    // Expunging on the server and syncing must delete the local row, looked up by guid rather than
    // by title.
    session.expungeNote(session.getSyncConnection(), guid);
    sync();
    assertNull(first(Notes.CONTENT_URI, "guid", "guid=?", guid));
  }

  @Test
  public void syncKeepsTheTenNewestLogs() throws Exception {
    // Twelve logs exist before the sync, and the two oldest by modification time, log0 and log1,
    // must be gone afterwards.
    File dir = writeLogs(12);
    sync();
    awaitLogs(dir, 10);
    assertFalse(new File(dir, "log0.txt").exists());
    assertFalse(new File(dir, "log1.txt").exists());
    assertTrue(new File(dir, "log10.txt").exists());
    assertTrue(new File(dir, "log11.txt").exists());
  }

  @Test
  public void problemLogOfARefusedNoteReplacesTheOldestLog() throws Exception {
    sync();
    File dir = writeLogs(10);
    // A title of a single space is refused by the server; its problem log makes eleven .txt files,
    // and the oldest, log0.txt, must go to bring the count back to ten.
    insertLocalNote("bad", " ", "no title");
    sync();
    // The problem log is named after the note guid, here bad.
    for (int i = 0; i < 100 && !new File(dir, "ProblemLog_bad.txt").exists(); i++) {
      Thread.sleep(50);
    }
    awaitLogs(dir, 10);
    assertFalse(new File(dir, "log0.txt").exists());
    assertTrue(new File(dir, "log9.txt").exists());
  }

  @Test
  public void noteTheServerRefusesStaysDirtyAndReportsWhileOthersGoUp() throws Exception {
    sync();
    insertLocalNote("bad", " ", "no title");
    insertLocalNote("good", "Fine", "good words");
    sync();
    assertEquals(1, serverNotes("good words"));
    assertEquals(0, serverNotes("no title"));
    // The refused note keeps dirty as "1", while the good note is uploaded in the same sync.
    assertEquals("1", first(Notes.CONTENT_URI, "dirty", "guid=?", "bad"));
    Intent error = null;
    // The loop keeps the last SYNC_ERROR broadcast, whose type extra names the exception class.
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      error = "com.evernote.action.SYNC_ERROR".equals(i.getAction()) ? i : error;
    }
    assertEquals(UserException.class.getName(), error.getStringExtra("type"));
  }

  @Test
  public void mainScreenCountsFollowASavedNoteAndASync() throws Exception {
    sync();
    // The home screen counts one note after a titled note is saved in the composer, and four after
    // three server notes come down.
    Activity main = MainScreenTestSupport.mainScreen(RuntimeEnvironment.getApplication());
    NewNoteActivity composer = NewNoteActivityTest.open(main, new Intent());
    ((EditText) composer.findViewById(R.id.note_title)).setText("Trip");
    composer.findViewById(R.id.save).performClick();
    // The count of 1 is checked after the local save and before any further sync.
    MainScreenTestSupport.assertHomeShows(main, "Notes|1|");

    for (String title : new String[] {"One", "Two", "Three"}) {
      Note remote = new Note();
      remote.setTitle(title);
      remote.setContent(String.format(ENML, title));
      session.fetchNote(session.getSyncConnection(), remote);
    }
    sync();
    MainScreenTestSupport.assertHomeShows(main, "Notes|4|");
  }
}
