/*
 * Runs longer sync scenarios. Content is made on LocalService through a session or the server's
 * helpers. SyncServiceTest.sync pulls it down and pushes local changes up, and the results are
 * read through EvernoteProvider's URIs. setUp leaves resolver and session pointing at one
 * signed-in user. Tests that need another user remove all accounts and call signIn again, which
 * resets both fields.
 */
package com.evernote.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.AsyncTask;

import com.evernote.R;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.notestore.Preferences;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.SavedSearches;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.util.ShortcutUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Attachments, conflicts, shared and business notebooks, saved searches, shortcuts and related-notes search with the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
  private static final String ENML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note>%s</en-note>";
  private ContentResolver resolver;
  private EvernoteSession session;
  private LocalService server;

  @Before
  public void setUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Registers block counts for the external storage directory (2^20 total, 2^19 free and
    // available), so storage queries there see free space.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    Robolectric.setupContentProvider(EvernoteProvider.class, "com.evernote.evernoteprovider");
    server = LocalService.start(0);
    server.register("alice", "alice@example.com", "secret");
    session = signIn("alice");
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  /**
   * Each sign-in uses a new EvernoteService and fetches bootstrap info before LOG_IN. Any earlier
   * account must be removed first, because the session returned is for whichever account is active
   * afterwards.
   */
  private EvernoteSession signIn(String username) {
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    service.onHandleIntent(new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    service.onHandleIntent(new Intent("com.evernote.action.LOG_IN")
        .putExtra("username", username).putExtra("password", "secret"));
    // resolver is set here as a side effect, so every test has it after signIn.
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    return EvernoteService.getSession2(RuntimeEnvironment.getApplication(),
        AccountManager2.getInstance().getActiveAccount());
  }

  private String first(Uri uri, String column, String where, String... args) {
    try (Cursor c = resolver.query(uri, new String[] {column}, where, args, null)) {
      return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
    }
  }

  private String read(Uri uri) throws Exception {
    InputStream in = resolver.openInputStream(uri);
    // The \A delimiter makes next() return the whole stream as one token.
    return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
  }

  private Note serverNote(String title, String text) {
    Note note = new Note();
    note.setTitle(title);
    note.setContent(String.format(ENML, text));
    // fetchNote sends the note to the server and returns the server's copy, whose guid the tests
    // rely on.
    return session.fetchNote(session.getSyncConnection(), note);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void attachmentOfAServerNoteLandsAndIsServedWithItsThumbnail() throws Exception {
    Bitmap image = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.PNG, 100, png);
    byte[] bytes = png.toByteArray();
    // %032x keeps leading zeros, so the hex MD5 is always 32 chars and matches the en-media hash
    // exactly; signum 1 reads the digest as a positive number.
    String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    Data data = new Data();
    data.setBody(bytes);
    Resource resource = new Resource();
    resource.setMime("image/png");
    resource.setData(data);
    resource.setWidth((short) 120);
    resource.setHeight((short) 90);
    Note note = new Note();
    note.setTitle("Photo");
    note.setContent(String.format(ENML, "<en-media type=\"image/png\" hash=\"" + hash + "\"/>"));
    note.addResource(resource);
    String guid = session.fetchNote(session.getSyncConnection(), note).getGuid();
    SyncServiceTest.sync();

    // A note's resources are listed under its guid plus /resources, and one resource's bytes are
    // served at that path plus its hash.
    Uri resources = Uri.withAppendedPath(Notes.CONTENT_URI, guid + "/resources");
    assertEquals("image/png", first(resources, "mime", null));
    InputStream in = resolver.openInputStream(Uri.withAppendedPath(resources, hash));
    assertArrayEquals(bytes, in.readAllBytes());
    try (Cursor thumb = resolver.query(Uri.withAppendedPath(Notes.CONTENT_URI, guid + "/thumbnail/data"), null, null, null, null)) {
      thumb.moveToFirst();
      // The thumbnail's width matches the 120-pixel image.
      assertEquals(120, thumb.getInt(thumb.getColumnIndex("width")));
    }
  }

  @Test
  public void noteChangedOnBothSidesKeepsTheServerCopyAndSavesTheLocalOneApart() throws Exception {
    Note note = serverNote("Plan", "first words");
    SyncServiceTest.sync();
    // The server copy is changed after the first sync. The local copy is then overwritten and
    // marked dirty, so both sides differ from the synced version.
    note.setContent(String.format(ENML, "server words"));
    session.updateNote(session.getSyncConnection(), note);
    Uri enml = Uri.withAppendedPath(Notes.CONTENT_URI, note.getGuid() + "/content/enml");
    try (OutputStream out = resolver.openOutputStream(enml)) {
      out.write(String.format(ENML, "local words").getBytes(StandardCharsets.UTF_8));
    }
    ContentValues dirty = new ContentValues();
    dirty.put("dirty", 1);
    // The row is set dirty by hand so the next sync sees a local change.
    resolver.update(Notes.CONTENT_URI, dirty, "guid=?", new String[] {note.getGuid()});

    SyncServiceTest.sync();
    // After the sync the note holds the server's words. A new note, titled with
    // note_conflict_title, a space and the original title, holds the local ones.
    assertTrue(read(enml).contains("server words"));
    String copyTitle = RuntimeEnvironment.getApplication().getString(R.string.note_conflict_title) + " Plan";
    String copy = first(Notes.CONTENT_URI, "guid", "title=?", copyTitle);
    assertTrue(read(Uri.withAppendedPath(Notes.CONTENT_URI, copy + "/content/enml")).contains("local words"));
  }

  @Test
  public void savedSearchComesDownAndItsShortcutGoesUp() throws Exception {
    String search = server.addSearch("alice", "Urgent", "tag:urgent").getGuid();
    SyncServiceTest.sync();
    assertEquals("tag:urgent", first(SavedSearches.uri, "query", "name=?", "Urgent"));

    // The shortcut task is awaited with get() before syncing, so its row exists when the sync
    // runs.
    AsyncTask<Void, Void, Boolean> add = new ShortcutUtils.ShortcutAdditionTask(RuntimeEnvironment.getApplication(),
        AccountManager2.getInstance().getActiveAccount(), "SavedSearch", search, null, false, null).execute();
    add.get();
    SyncServiceTest.sync();
    assertEquals("Urgent", first(ShortcutUris.detailedShortcuts, "shortcut_title", null));
    // The shortcut is read back from the server's preferences under the shortcuts key; element 1
    // of that list must be the JSON pair of type and guid.
    Preferences prefs = session.getSyncConnection().getResult().a(session.getAuthToken(),
        Collections.singletonList("evernote.shortcuts"));
    assertEquals("[\"SavedSearch\",\"" + search + "\"]", prefs.b().get("evernote.shortcuts").get(1));
  }

  @Test
  public void notebookSharedByAnotherUserComesDownWithItsNotes() throws Exception {
    // The other user signs in first, on an empty account list, and creates a note in their own
    // notebook; then the first user signs in again and session points back at them.
    AccountManager2.getInstance().removeAllAccounts();
    server.register("bob", "bob@example.com", "secret");
    EvernoteSession bob = signIn("bob");
    Note plan = new Note();
    plan.setTitle("Shared plan");
    plan.setContent(String.format(ENML, "for alice"));
    plan = bob.fetchNote(bob.getSyncConnection(), plan);
    AccountManager2.getInstance().removeAllAccounts();
    session = signIn("alice");
    // share returns the linked notebook that the sync brings down under the other user's notebook
    // name.
    LinkedNotebook shared = server.share("bob", plan.getNotebookGuid(), "alice");
    SyncServiceTest.sync();
    assertEquals("bob's notebook", first(LinkedNotebooks.CONTENT_URI, "share_name", null));

    ContentValues mode = new ContentValues();
    // The linked notebook's notes are checked only after sync_mode is set to 1 on its row and a
    // second sync runs.
    mode.put("sync_mode", 1);
    resolver.update(LinkedNotebooks.CONTENT_URI, mode, "guid=?", new String[] {shared.getGuid()});
    SyncServiceTest.sync();
    String guid = first(LinkedNotes.CONTENT_URI, "guid", "title=?", "Shared plan");
    assertTrue(read(Uri.withAppendedPath(LinkedNotes.CONTENT_URI, guid + "/content/enml")).contains("for alice"));
  }

  @Test
  public void businessNotebookOfABusinessUserComesDownWithItsNote() throws Exception {
    AccountManager2.getInstance().removeAllAccounts();
    server.register("carol", "carol@example.com", "secret");
    // The business notebook is created on the server before the user signs in.
    Notebook projects = server.addBusinessNotebook("acme", "carol", "Projects");
    session = signIn("carol");
    // The note in the business notebook is created through the business session, not the personal
    // one.
    BusinessSession business = session.getBusinessSession(RuntimeEnvironment.getApplication());
    Note note = new Note();
    note.setTitle("Roadmap");
    note.setNotebookGuid(projects.getGuid());
    note.setContent(String.format(ENML, "next quarter"));
    String guid = business.fetchNote(business.getSyncConnection(), note).getGuid();
    SyncServiceTest.sync();
    // Appending true to the linked-notebooks URI queries business notebooks. The note is then
    // found by that notebook's guid together with its title.
    Uri businessNotebooks = Uri.withAppendedPath(LinkedNotebooks.CONTENT_URI, "true");
    assertEquals("Projects", first(businessNotebooks, "share_name", null));
    assertEquals(guid, first(LinkedNotes.CONTENT_URI, "guid", "linked_notebook_guid=? AND title=?",
        first(businessNotebooks, "guid", null), "Roadmap"));
  }

  @Test
  public void relatedNotesListIsFoundBySearchingTheService() throws Exception {
    serverNote("Budget review", "numbers for the budget");
    serverNote("Holiday", "beach");
    SyncServiceTest.sync();
    NoteQueryFilter related = new NoteQueryFilter();
    // Source 12 with the search words, plus the title as path segment, builds a related-notes URI.
    // Only the note sharing those words comes back, not Holiday.
    related.setSource(12, "budget numbers", null);
    related.setPathSegment("Budget review");
    try (Cursor c = resolver.query(Uri.parse(related.buildUri()), new String[] {"title"}, null, null, null)) {
      assertEquals(1, c.getCount());
      c.moveToFirst();
      assertEquals("Budget review", c.getString(0));
    }
  }
}
