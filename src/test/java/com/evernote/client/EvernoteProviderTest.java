package com.evernote.client;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.evernote.note.composer.TestAccounts;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.TagUris;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Notebooks, notes and tags kept by EvernoteProvider, written the way EvernoteService and the note editor write them. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteProviderTest {
  private ContentResolver resolver;
  private EvernoteService service;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    AccountManager2.getInstance().addAccount2(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    service = Robolectric.setupService(EvernoteService.class);
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts2();
  }

  private void saveNotebook(String name) {
    service.onHandleIntent(new Intent("com.evernote.action.SAVE_NOTEBOOK").putExtra("name", name));
  }

  private void tagNote(String guid, String... tags) {
    service.onHandleIntent(new Intent("com.evernote.action.UPDATE_NOTE_TAGS").putExtra("guid", guid)
        .putStringArrayListExtra("old_tag_list", new ArrayList<String>())
        .putStringArrayListExtra("new_tag_list", new ArrayList<>(Arrays.asList(tags))));
  }

  private void insertNote(String guid, String notebookGuid, String title) {
    resolver.insert(Notes.CONTENT_URI, TestAccounts.noteRow(guid, notebookGuid, title, 1L));
  }

  private String first(Uri uri, String column) {
    try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  private int count(Uri uri) {
    try (Cursor c = resolver.query(uri, null, null, null, null)) {
      return c.getCount();
    }
  }

  @Test
  public void notebookNoteAndTagAreStoredAndQueried() {
    saveNotebook("Work");
    String notebook = first(Notebooks.uri, "guid");
    insertNote("n1", notebook, "Plan");
    tagNote("n1", "urgent");

    assertEquals("Work", first(Notebooks.uri, "name"));
    assertEquals("Plan", first(Uri.withAppendedPath(Notebooks.uri, notebook + "/notes"), "title"));
    assertEquals("urgent", first(Uri.withAppendedPath(Notes.CONTENT_URI, "n1/tags"), "name"));
  }

  @Test
  public void badNotebookNamesAreRefusedAndTagNamesAreSharedIgnoringCase() {
    saveNotebook(" leading space");
    saveNotebook("");
    assertEquals(0, count(Notebooks.uri));

    saveNotebook("Work");
    String notebook = first(Notebooks.uri, "guid");
    insertNote("n1", notebook, "One");
    insertNote("n2", notebook, "Two");
    tagNote("n1", "urgent");
    tagNote("n2", "URGENT");
    assertEquals(1, count(TagUris.uri));
    assertEquals("urgent", first(Uri.withAppendedPath(Notes.CONTENT_URI, "n2/tags"), "name"));
  }

  @Test
  public void recentlyViewedPersonalNotesComeFirst() {
    saveNotebook("Work");
    String notebook = first(Notebooks.uri, "guid");
    resolver.insert(Notes.CONTENT_URI, TestAccounts.noteRow("n1", notebook, "Newer", 2L));
    insertNote("n2", notebook, "Viewed");
    EvernoteProvider.updateLastViewedNote(RuntimeEnvironment.getApplication(), null, "n2");
    assertEquals("Viewed", first(Uri.parse("content://com.evernote.evernoteprovider/recentlyviewedpersonalnotes"), "title"));
  }
}
