/*
 * Shared helpers for the main screen tests. They insert notebooks and notes through the content
 * resolver, start PhoneMainActivity, and step the main looper together with background threads.
 * Other helpers tap items in popup menus and context menus, and flatten views into text strings.
 * text and rows produce the strings the tests assert on: "|" ends each visible non-empty text, and
 * "/" ends each adapter row. Each tapping helper idles after its tap, so callers can read the
 * result right away.
 */
package com.evernote.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.phone.PhoneMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test fixture for the phone main screen: notes and notebooks in the store, the screen, its menus and lists. */
public final class MainScreenTestSupport {
  /**
   * stack may be null for a notebook that is not in a stack; the counters start at 0, so the
   * notebook counts as synced and not offline.
   */
  static void notebook(Context ctx, String guid, String name, String stack) {
    ContentValues v = new ContentValues();
    v.put("guid", guid);
    v.put("name", name);
    v.put("stack", stack);
    for (String k : new String[] {"usn", "dirty", "offline", "published"}) v.put(k, 0);
    ctx.getContentResolver().insert(Notebooks.CONTENT_URI, v);
  }

  /**
   * The note row comes from TestAccounts.noteRow; updated is a time in milliseconds.
   */
  static void note(Context ctx, String guid, String title, String notebook, long updated) {
    ctx.getContentResolver().insert(Notes.CONTENT_URI, TestAccounts.noteRow(guid, notebook, title, updated));
  }

  /**
   * Builds the phone main activity through its full lifecycle and gives it 20 idle rounds (about 1
   * s) to load its lists.
   */
  public static Activity mainScreen(Context ctx) throws InterruptedException {
    Activity main = Robolectric.buildActivity(PhoneMainActivity.class, new Intent(ctx, PhoneMainActivity.class))
        .setup().visible().get();
    idle(20);
    return main;
  }

  /** Runs the main looper and lets the workers go on for n * 50 ms. */
  static void idle(int n) throws InterruptedException {
    // Each round runs every task queued on the main looper and then sleeps, so worker threads can
    // post results that the next round delivers; idle(20) waits at least 1 s.
    for (int i = 0; i < n; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  /** Waits up to 5 s for the main screen's home list to show this text, such as "Notes|4|". */
  public static void assertHomeShows(Activity main, String text) throws InterruptedException {
    // Polls up to 100 rounds, about 5 s, and then asserts with the text that is shown so a failure
    // reports it.
    for (int i = 0; i < 100 && !text(main.findViewById(R.id.home_actions_list)).contains(text); i++) idle(1);
    String shown = text(main.findViewById(R.id.home_actions_list));
    assertTrue(shown, shown.contains(text));
  }

  /** Taps the action bar's overflow button and then the item with this id in the menu it opens. */
  static void overflow(Activity main, int itemId) throws InterruptedException {
    ((PanelAbstractActivity) main).actionBar.getMenuView().performClick();
    // popupItem waits one round, so the popup opened here is the latest one.
    popupItem(itemId);
  }

  /** Taps the item with this id in the popup menu shown last. */
  static void popupItem(int itemId) throws InterruptedException {
    idle(1);
    // The popup's content may wrap its ListView in other views, so list searches for it.
    ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      // The adapter's items are ActionItems; each one whose id matches is clicked at its position.
      if (((ActionItem) menu.getAdapter().getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, 0);
    }
    idle(2);
  }

  /** Long-presses the row of the list that shows this text and taps the item with this id in its context menu. */
  static void contextItem(ListView list, String rowText, int itemId) throws InterruptedException {
    // Rows exist as children only after layout; 480 by 2000 px lets the first rows attach, and
    // rows below that height are not searched.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
    for (int i = 0; i < list.getChildCount(); i++) {
      // A long press on the row opens the list's context menu as an AlertDialog.
      if (text(list.getChildAt(i)).contains(rowText)) list.getChildAt(i).performLongClick();
    }
    idle(1);
    ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < menu.getAdapter().getCount(); i++) {
      MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
      // Disabled items are skipped, so a menu entry that is off for this note is not tapped.
      if (item.getItemId() == itemId && item.isEnabled()) menu.performItemClick(null, i, 0);
    }
    idle(1);
  }

  /**
   * Searches the view tree depth-first and returns the first ListView, or null when there is none.
   */
  private static ListView list(View view) {
    if (view instanceof ListView) return (ListView) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView found = list(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /** Picks the row of the latest dialog's list whose text is this. */
  static AlertDialog pick(String text) throws InterruptedException {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = dialog.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // The adapter builds a fresh view for each row. text ends every text with "|", so the row
      // must show exactly this one text to match.
      if (text(list.getAdapter().getView(i, null, list)).equals(text + "|")) list.performItemClick(null, i, 0);
    }
    idle(2);
    return dialog;
  }

  /** The texts a list's adapter shows, row by row: "|" between texts, "/" between rows. */
  static String rows(ListView list) {
    StringBuilder out = new StringBuilder();
    // Two rows that show "Inbox" and "Work" give "Inbox|/Work|/".
    for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(text(list.getAdapter().getView(i, null, list))).append('/');
    return out.toString();
  }

  static String text(View view) {
    StringBuilder out = new StringBuilder();
    collect(view, out);
    return out.toString();
  }

  private static void collect(View view, StringBuilder out) {
    // A view that is not VISIBLE is skipped together with its children, and empty TextViews add
    // nothing.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('|');
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
  }
}
