/*
 * search() prepares storage and an account by hand, adds two notes, and runs SearchIndexThread on
 * the test thread to index them. It then types the query into the search screen's field and
 * presses enter. The intent that screen starts names the result activity, which is built by class
 * name and polled until its list has an adapter. field() and text() are recursive view walks: one
 * finds the first shown EditText, the other joins every TextView's text with '|' so the test can
 * see which titles appear.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;
import com.evernote.search.SearchIndexThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Typing a query in SearchActivity and pressing enter lists the matching note of the account. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  private static void note(String guid, String title) {
    // All notes go to notebook nb with timestamp 1, and only the guid and title vary.
    RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.CONTENT_URI, TestAccounts.noteRow(guid, "nb", title, 1L));
  }

  private static android.app.Activity search(String query) throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    // Account id 1 is added directly with a username and token, without going through a sign-in.
    AccountInfo account = new AccountInfo(RuntimeEnvironment.getApplication(), 1);
    account.setUsername("ann");
    account.setAuthToken("token");
    AccountManager2.getInstance().addAccount(account);
    note("n1", "Holiday plan");
    note("n2", "Groceries");
    // run() is called instead of start(), so indexing finishes on this thread before the query is
    // typed.
    new SearchIndexThread(RuntimeEnvironment.getApplication(), account).run();

    SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    EditText field = field(search.getWindow().getDecorView()); // in the action bar on a phone
    assertTrue("the search screen shows its field", field != null);
    field.setText(query);
    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    Intent results = shadowOf(search).getNextStartedActivity();
    // The search screen passes the query on with a trailing '*', so "plan" arrives as "plan*".
    assertEquals(query + "*", results.getStringExtra("KEY"));
    android.app.Activity list = Robolectric.buildActivity(
        Class.forName(results.getComponent().getClassName()).asSubclass(android.app.Activity.class), results)
        .setup().get();
    android.widget.ListView notes = list.findViewById(com.evernote.R.id.list);
    // Results load in the background, so the list is polled up to 50 times at 100 ms until an
    // adapter is attached.
    for (int i = 0; i < 50 && notes.getAdapter() == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return list;
  }

  @Test
  public void queryListsTheMatchingNote() throws Exception {
    android.widget.ListView notes = search("plan").findViewById(com.evernote.R.id.list);
    StringBuilder shown = new StringBuilder();
    // Each row view is built fresh from the adapter, with no view to reuse, and flattened into
    // shown.
    for (int i = 0; i < notes.getAdapter().getCount(); i++) text(notes.getAdapter().getView(i, null, notes), shown);
    assertTrue(shown.toString(), shown.indexOf("Holiday plan") >= 0);
    assertFalse(shown.toString(), shown.indexOf("Groceries") >= 0);
  }

  private static EditText field(android.view.View view) {
    // Depth-first search that returns the first shown EditText in child order, or null if there is
    // none.
    if (view instanceof EditText && view.isShown()) return (EditText) view;
    for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
      EditText found = field(((android.view.ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  private static void text(android.view.View view, StringBuilder out) {
    // Every TextView's text is followed by '|', so a row reads like "Holiday plan|", and nested
    // groups are visited in child order.
    if (view instanceof android.widget.TextView) out.append(((android.widget.TextView) view).getText()).append('|');
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) text(((android.view.ViewGroup) view).getChildAt(i), out);
    }
  }
}
