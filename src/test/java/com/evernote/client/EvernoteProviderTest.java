/*
 * Stores notebooks, notes and tags for one added account and reads them back through
 * EvernoteProvider's content URIs. Notebooks and tags go in as intents handled directly by an
 * EvernoteService instance. Notes go in as rows inserted through the resolver, and the first and
 * count helpers query the results. The ink test also builds resource files in their stored,
 * shuffled form and checks the PNGs the provider renders from them.
 */
package com.evernote.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Notebooks, notes and tags kept by EvernoteProvider, written the way EvernoteService and the note editor write them. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteProviderTest {
  private ContentResolver resolver;
  private EvernoteService service;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Account 1 is added first, so the service's writes and the provider's queries have an
    // account.
    AccountManager2.getInstance().addAccount(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    service = Robolectric.setupService(EvernoteService.class);
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  private void saveNotebook(String name) {
    service.onHandleIntent(new Intent("com.evernote.action.SAVE_NOTEBOOK").putExtra("name", name));
  }

  private void tagNote(String guid, String... tags) {
    // old_tag_list is always empty, so each call only adds the given tags.
    service.onHandleIntent(new Intent("com.evernote.action.UPDATE_NOTE_TAGS").putExtra("guid", guid)
        .putStringArrayListExtra("old_tag_list", new ArrayList<String>())
        .putStringArrayListExtra("new_tag_list", new ArrayList<>(Arrays.asList(tags))));
  }

  private void insertNote(String guid, String notebookGuid, String title) {
    // Every note added through this helper gets 1L as noteRow's last argument.
    resolver.insert(Notes.CONTENT_URI, TestAccounts.noteRow(guid, notebookGuid, title, 1L));
  }

  private String first(Uri uri, String column) {
    try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
      // Returns null when the query has no rows; otherwise it returns the first row's value in the
      // provider's default order.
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
    // This is the guid of the only notebook, created just above.
    String notebook = first(Notebooks.uri, "guid");
    insertNote("n1", notebook, "Plan");
    tagNote("n1", "urgent");

    assertEquals("Work", first(Notebooks.uri, "name"));
    // A notebook's notes are read under its guid plus /notes, and a note's tags under notes/ plus
    // its guid plus /tags.
    assertEquals("Plan", first(Uri.withAppendedPath(Notebooks.uri, notebook + "/notes"), "title"));
    assertEquals("urgent", first(Uri.withAppendedPath(Notes.CONTENT_URI, "n1/tags"), "name"));
  }

  @Test
  public void badNotebookNamesAreRefusedAndTagNamesAreSharedIgnoringCase() {
    // A name with a leading space and an empty name are both refused, so no notebook row exists
    // yet.
    saveNotebook(" leading space");
    saveNotebook("");
    assertEquals(0, count(Notebooks.uri));

    saveNotebook("Work");
    String notebook = first(Notebooks.uri, "guid");
    insertNote("n1", notebook, "One");
    insertNote("n2", notebook, "Two");
    tagNote("n1", "urgent");
    // URGENT matches the existing tag when case is ignored, so it reuses that tag: one tag row
    // remains, and n2 reads it with its first spelling.
    tagNote("n2", "URGENT");
    assertEquals(1, count(TagUris.uri));
    assertEquals("urgent", first(Uri.withAppendedPath(Notes.CONTENT_URI, "n2/tags"), "name"));
  }

  @Test
  public void recentlyViewedPersonalNotesComeFirst() {
    saveNotebook("Work");
    String notebook = first(Notebooks.uri, "guid");
    // n1 gets 2L where insertNote passes 1L, yet the viewed note still comes first, so being
    // viewed last decides this list's order.
    resolver.insert(Notes.CONTENT_URI, TestAccounts.noteRow("n1", notebook, "Newer", 2L));
    insertNote("n2", notebook, "Viewed");
    EvernoteProvider.updateLastViewedNote(RuntimeEnvironment.getApplication(), null, "n2");
    assertEquals("Viewed", first(Uri.parse("content://com.evernote.evernoteprovider/recentlyviewedpersonalnotes"), "title"));
  }

  /**
   * Output position i takes the char at INK_ORDER[i & 31] within the same 32-char block, so the
   * table must hold each of 0 to 31 once for no char to be lost or repeated.
   */
  private static final byte[] INK_ORDER = {10, 2, 29, 17, 0, 20, 7, 22, 3, 8, 16, 23, 11, 31, 12, 15, 21, 1, 30, 6, 28, 13, 24, 4, 19, 5, 26, 18, 27, 9, 25, 14};

  /** An ink resource as stored: "ix#0", then the XML in 32-char blocks, shuffled, with ' ' '<' '=' '"' '>' coded as | ! # ' , */
  private static byte[] inkFile(String paper) throws Exception {
    // The XML is padded with spaces to a multiple of 32 below, so every block is whole and the
    // lookup never reads past the end.
    StringBuilder xml = new StringBuilder("<RMP ver=\"1.01\"><RM_Message><Paper>" + paper + "</Paper><Ink enc=\"ITP4\">"
        + "<Sa id=\"s1\"><Tl>Pencil</Tl><Wd>6</Wd><Cl>0</Cl><Tr>0</Tr></Sa>"
        + "<St><A>s1</A><X>@14:jjjjjjjj</X><Y>@14:eeeeeeee</Y></St></Ink></RM_Message></RMP>");
    while (xml.length() % 32 != 0) xml.append(' ');
    StringBuilder out = new StringBuilder("ix#0");
    for (int i = 0; i < xml.length(); i++) {
      // (i & ~31) is the start of i's block: for i = 37 it is 32, and the char comes from 32 plus
      // INK_ORDER[5].
      char c = xml.charAt((i & ~31) + INK_ORDER[i & 31]);
      int k = " <=\">".indexOf(c);
      // The padding spaces are coded too, so the file ends in a run of |.
      out.append(k < 0 ? c : "|!#',".charAt(k));
    }
    return out.toString().getBytes("UTF-8");
  }

  /** Two ink drawings of a note, the first on white paper, are served as images: each shows its black stroke on its own paper. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void inkResourcesAreServedAsPngsOfTheirStrokes() throws Exception {
    // The two ink files become resources ink-r0 and ink-r1 of note ink, in argument order. The
    // first has a paper colour set and the second an empty Paper element.
    TestAccounts.note(RuntimeEnvironment.getApplication(), "ink", "Sketch", "application/vnd.evernote.ink",
        inkFile("<PaperCol>16777215</PaperCol>"), inkFile(""));
    for (int r = 0; r < 2; r++) {
      Bitmap png = BitmapFactory.decodeStream(resolver.openInputStream(
          Uri.parse("content://com.evernote.evernoteprovider/resources/ink-r" + r + "/inkpng")));
      // The top-right pixel shows the paper: white for r 0, and for r 1, which names no colour,
      // rgb(255, 255, 192).
      assertEquals(r == 0 ? Color.WHITE : Color.rgb(255, 255, 192), png.getPixel(png.getWidth() - 1, 0));
      int stroke = 0;
      for (int x = 0; x < png.getWidth(); x++) {
        for (int y = 0; y < png.getHeight(); y++) {
          if (png.getPixel(x, y) == Color.BLACK) stroke++;
        }
      }
      // More than 100 pure black pixels counts as the stroke having been drawn.
      assertTrue("the stroke is drawn", stroke > 100);
    }
  }
}
