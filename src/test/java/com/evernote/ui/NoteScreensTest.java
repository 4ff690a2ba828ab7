/*
 * Drives the note list and note view activities under Robolectric. Each test starts with two notes
 * inserted through the content resolver, and then checks what the screens show, what deleting a
 * note leaves in the store, how an encrypted block is decrypted with its password, and how an
 * attachment list loaded during a pause shows up on resume. setUp mounts external storage,
 * registers storage stats and adds account 1 before the inserts, so the provider has an account
 * and a directory to write to. tearDown removes the accounts again. The screens load
 * asynchronously, so tests call shown before they read or click views.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.phone.SwipeableNoteViewActivity;

import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The note list, the note view and deleting a note, on notes put in the account's store. */
@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
  /**
   * Creation time given to both inserted notes, in epoch milliseconds. The list test checks that
   * rows show it formatted and never as this raw number.
   */
  private static final long CREATED = 1700000000000L; // 14 November 2023
  private ContentResolver resolver;

  @Before
  public void setUp() {
    // Storage is reported as mounted, and stats of 1000 total, free and available blocks are
    // registered for its directory, so code that writes note content finds usable external
    // storage.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    // Account 1 is added before any insert; the content path written in
    // noteViewShowsTheTitleAndLoadsTheContent is also built for account 1.
    AccountManager2.getInstance().addAccount(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Two active notes in notebook nb1. The delete tests expect the active count to drop from two
    // to one.
    insertNote("note-1", "Plan");
    insertNote("note-2", "Trip");
  }

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * The row goes through the provider, so it lands in the same store that the screens query.
   */
  private void insertNote(String guid, String title) {
    resolver.insert(Notes.CONTENT_URI, TestAccounts.noteRow(guid, "nb1", title, CREATED));
  }

  private int activeNotes() {
    // Only rows with is_active=1 are counted, so a removed note does not count. Try-with-resources
    // closes the cursor even if getCount throws.
    try (Cursor c = resolver.query(Notes.CONTENT_URI, new String[] {"guid"}, "is_active=1", null, null)) {
      return c.getCount();
    }
  }

  /** Runs the main looper and the workers until the screen shows text, or 5 s pass. */
  private static String shown(Activity activity, String wanted) throws InterruptedException {
    // Starts empty so the loop runs at least once. The last collected text is returned even when
    // the wanted text never appears, so a caller can put the whole screen into an assertion
    // message.
    String text = "";
    // At most 100 rounds with a 50 ms sleep each gives the 5 s bound. The sleep gives background
    // workers time to post results before the next idle.
    for (int i = 0; i < 100 && !text.contains(wanted); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
      StringBuilder out = new StringBuilder();
      collect(activity.getWindow().getDecorView(), out);
      // The activity title is appended because a note's title may be shown there rather than in a
      // TextView. The | separators keep neighbouring texts from joining into a false match.
      text = out.toString() + "|" + activity.getTitle();
    }
    return text;
  }

  /**
   * Depth-first walk that appends each TextView's text followed by |. EditText and Button subclass
   * TextView and are included; other leaves add nothing.
   */
  private static void collect(View view, StringBuilder out) {
    if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
  }

  /**
   * The concrete note view class is resolved at run time and set on the intent, so the activity
   * receives a component intent as in a real launch. setup runs create, start and resume, and
   * visible attaches the window so views can be clicked.
   */
  private Activity noteView(Intent intent) {
    intent.setClass(RuntimeEnvironment.getApplication(), SwipeableNoteViewActivity.getActivityClass());
    return Robolectric.buildActivity(SwipeableNoteViewActivity.getActivityClass().asSubclass(Activity.class), intent)
        .setup().visible().get();
  }

  @Test
  public void noteListShowsTheAccountsNotes() throws Exception {
    Activity list = Robolectric.buildActivity(SwipeableNoteListActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), SwipeableNoteListActivity.class)).setup().visible().get();
    // Waits until the list has loaded the first note before reading the adapter.
    shown(list, "Plan");
    // The rows the list's adapter makes (the panel is laid out 0 px high here, so not all rows are attached).
    ListView rows = list.findViewById(R.id.list);
    StringBuilder text = new StringBuilder();
    // getView with a null convertView inflates a fresh row for each position, so every note is
    // covered even though the ListView attached no children.
    for (int i = 0; i < rows.getAdapter().getCount(); i++) collect(rows.getAdapter().getView(i, null, rows), text);
    assertTrue(text.toString(), text.indexOf("Plan") >= 0 && text.indexOf("Trip") >= 0);
    // each row starts with the note's date, not its raw time
    assertTrue(text.toString(), text.indexOf("November 2023") >= 0 && text.indexOf(String.valueOf(CREATED)) < 0);
  }

  @Test
  public void deleteFromTheListsContextMenuRemovesTheNote() throws Exception {
    Activity list = Robolectric.buildActivity(SwipeableNoteListActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), SwipeableNoteListActivity.class)).setup().visible().get();
    shown(list, "Plan");
    ListView rows = list.findViewById(R.id.list);
    // The ListView is measured and laid out by hand at 480 by 2000 px. That layout pass attaches
    // its rows as children, so they can be searched and long-clicked.
    rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 480, 2000);
    View trip = null;
    for (int i = 0; i < rows.getChildCount(); i++) {
      StringBuilder text = new StringBuilder();
      collect(rows.getChildAt(i), text);
      if (text.indexOf("Trip") >= 0) trip = rows.getChildAt(i);
    }
    // If no attached row contains Trip, trip is still null here and the test fails with a
    // NullPointerException.
    trip.performLongClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The long click opens the context menu as an AlertDialog whose adapter holds MenuItems.
    // Delete is chosen by id, not by position, so reordering the menu does not break the test.
    ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.delete) menu.performItemClick(null, i, 0);
    }
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Only Plan may remain active, which shows that the long-clicked Trip row was deleted and not
    // simply the first row.
    try (Cursor c = resolver.query(Notes.CONTENT_URI, new String[] {"title"}, "is_active=1", null, null)) {
      assertTrue(c.moveToFirst());
      assertEquals(1, c.getCount());
      assertEquals("Plan", c.getString(0));
    }
  }

  @Test
  public void noteViewShowsTheTitleAndLoadsTheContent() throws Exception {
    // The content file for note-2 of account 1 is written at the provider's path before the screen
    // opens, so the view's content load finds it.
    try (FileWriter w = new FileWriter(EvernoteProvider.getNoteContentPath(1, "note-2", false, true))) {
      w.write("<en-note>By train</en-note>");
    }
    Activity view = noteView(new Intent().putExtra("GUID", "note-2"));
    String text = shown(view, "Trip");
    assertTrue(text, text.contains("Trip"));
    // Polls up to 100 times until the WebView shadow records a loaded URL, because content loads
    // after the title appears.
    for (int i = 0; i < 100 && shadowOf((WebView) view.findViewById(R.id.note_web_view)).getLastLoadedUrl() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    String url = shadowOf((WebView) view.findViewById(R.id.note_web_view)).getLastLoadedUrl();
    assertTrue(url, url.contains("note-2/content"));
    // the page has its head: the style is not shown as text
    String page = new Scanner(resolver.openInputStream(Uri.parse(url)), "UTF-8").useDelimiter("\\A").next();
    assertTrue(page, page.startsWith("<html><head>") && page.contains("By train"));
  }

  @Test
  public void encryptedTextOpensWithItsPassword() throws Exception {
    // An encrypted block: RC2 (64-bit effective key, the password's MD5) of the text after the first
    // hex digits of its inverted CRC-32.
    Cipher rc2 = Cipher.getInstance("RC2/ECB/NoPadding");
    // MD5 yields a 16-byte key, and RC2ParameterSpec(64) fixes the effective key size at 64 bits
    // regardless of that length.
    rc2.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8")), "RC2"),
        new RC2ParameterSpec(64));
    // The plaintext is 16 bytes, exactly two 8-byte RC2 blocks, which NoPadding requires. NO_WRAP
    // keeps the Base64 on a single line.
    String block = Base64.encodeToString(rc2.doFinal("19BAPIN is 4321!".getBytes("UTF-8")), Base64.NO_WRAP);
    Activity view = noteView(new Intent().putExtra("GUID", "note-1"));
    shown(view, "Plan");
    MainScreenTestSupport.idle(20);
    WebView page = view.findViewById(R.id.note_web_view);
    // the page's script hands over the block; the user types the password and taps OK
    JSNoteDecryptor script = (JSNoteDecryptor) shadowOf(page).getJavascriptInterface("noteDecryptor");
    // Index 0 names this block, and getDecryptedContent reads the result back with the same index.
    script.decryptContent(block, 0, "bank", "RC2");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("secret");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Waits until a javascript: URL is loaded, which happens when the result is sent back to the
    // page. String.valueOf turns a null URL into "null", so startsWith never throws.
    for (int i = 0; i < 100 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:"); i++) {
      MainScreenTestSupport.idle(1);
    }
    // The expected text is the encrypted input without its first four characters.
    assertEquals("PIN is 4321!", script.getDecryptedContent(0));
  }

  @Test
  public void deleteFromNoteViewRemovesTheNoteAndCloses() throws Exception {
    Activity view = noteView(new Intent().putExtra("GUID", "note-1"));
    shown(view, "Plan");
    MainScreenTestSupport.idle(20);
    // The system menu is off (OPTION_MENU_CONTROL_ACTION_BAR): the note's actions are on the action bar and its overflow.
    ActionBarController bar = ((PanelAbstractActivity) view).actionBar;
    // Share and add reminder must be visible on the action bar itself, not only in the overflow.
    assertTrue(bar.getMenuItemView(R.id.share).isShown() && bar.getMenuItemView(R.id.add_reminder).isShown());
    bar.getMenuView().performClick();
    MainScreenTestSupport.idle(1);
    // The overflow popup's content is a ListView. Its rows are joined with | so that whole item
    // labels can be matched.
    String items = MainScreenTestSupport.rows((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    assertTrue(items, items.contains("Delete|") && !items.contains("Mark reminder done|"));
    bar.getMenuView().performClick();
    MainScreenTestSupport.overflow(view, R.id.delete);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // One of the two notes from setUp stays active, and the screen finishes because its note is
    // gone.
    assertEquals(1, activeNotes());
    assertTrue(view.isFinishing());
  }

  @Test
  public void noteViewWithoutANoteShowsTheLoadError() throws Exception {
    // An intent without a GUID extra gives the screen no note. The idle lets the failed load post
    // its error dialog.
    Activity view = noteView(new Intent());
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(view.getString(R.string.note_load_error_msg), shadowOf(dialog).getMessage().toString());
  }

  @Test
  public void attachmentsLoadedWhileAwayShowOnReturn() throws Exception {
    // Unlike insertNote, this creates note-3 with a two-byte image/png attachment, so the
    // attachments menu has something to list.
    TestAccounts.note(RuntimeEnvironment.getApplication(), "note-3", "Scan", "image/png", new byte[] {1, 2});
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeableNoteViewActivity.getActivityClass()).putExtra("GUID", "note-3");
    // The controller is kept so the same activity can be paused and resumed later.
    ActivityController<? extends Activity> screen = Robolectric.buildActivity(
        SwipeableNoteViewActivity.getActivityClass().asSubclass(Activity.class), intent).setup().visible();
    shown(screen.get(), "Scan");
    MainScreenTestSupport.idle(20);
    ((PanelAbstractActivity) screen.get()).actionBar.getMenuView().performClick();
    MainScreenTestSupport.idle(1);
    ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    // This overflow adapter yields ActionItem objects, unlike the context menu's MenuItems, hence
    // the different cast. The attachments entry is found by id.
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      if (((ActionItem) menu.getAdapter().getItem(i)).getItemId() == R.id.attachments) menu.performItemClick(null, i, 0);
    }
    screen.pause(); // the user leaves before the list has loaded
    // Idling while paused lets the attachment list finish loading while the screen is not in
    // front.
    MainScreenTestSupport.idle(20);
    screen.resume();
    MainScreenTestSupport.idle(2);
    assertEquals(null, shadowOf(screen.get()).getDialogById(126)); // the "Loading" dialog is removed
    AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
    // The latest dialog must be a showing AlertDialog that is not a ProgressDialog, meaning the
    // attachment list itself is on screen.
    assertTrue(list.isShowing() && !(list instanceof ProgressDialog));
  }
}
