/*
 * Drives the shortcuts screen under Robolectric for a signed-in test account. It starts
 * ShortcutsActivity with a notebook's guid, title and type, clicks the addition area once it is
 * visible, then reads the shortcuts content provider until a row appears. The waitFor helper is
 * the shared polling step: it sleeps, then drains the main looper so work posted to the UI thread
 * runs between checks. tearDown removes every account so the next test starts with none signed in.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.ShortcutUris;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A notebook's "add to shortcuts" opens the shortcuts screen, whose addition area adds it. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * Polls at most 50 times, 100 ms apart, about five seconds in all. It returns quietly on
   * timeout, so the assertion after the call is what fails when the condition never holds.
   */
  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void notebookIsAddedAsAShortcut() throws Exception {
    Context ctx = TestAccounts.signIn();
    Intent add = new Intent(ctx, ShortcutsActivity.class)
        .putExtra("guid", "nb-1").putExtra("title", "Inbox").putExtra("TYPE", "Notebook");
    ActivityController<ShortcutsActivity> controller = Robolectric.buildActivity(ShortcutsActivity.class, add).setup();
    ShortcutsActivity screen = controller.get();
    View area = screen.findViewById(R.id.shortcut_addition_area);
    // The click waits until the area is visible, so it acts on the screen only after setup has
    // shown the area.
    waitFor(() -> area.getVisibility() == View.VISIBLE);
    area.performClick();
    // A two-slot array, because the lambda can only capture effectively final locals. Slot 0 holds
    // shortcut_type and slot 1 holds identifier; a null slot 0 means no row has been read yet.
    String[] added = new String[2];
    waitFor(() -> {
      // The cursor is closed on every poll by try-with-resources, and only the first row is read.
      try (Cursor c = ctx.getContentResolver().query(ShortcutUris.shortcuts, null, null, null, null)) {
        if (c.moveToFirst()) {
          added[0] = c.getString(c.getColumnIndex("shortcut_type"));
          added[1] = c.getString(c.getColumnIndex("identifier"));
        }
      }
      return added[0] != null;
    });
    assertEquals("Notebook", added[0]);
    assertEquals("nb-1", added[1]);
    // the screen reloads its list after the addition; let that load finish before signing out
    android.widget.ExpandableListView list = screen.findViewById(R.id.list);
    waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
    // Exactly one group is expected: the single shortcut just added.
    assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    // Runs the activity through its teardown and drains the looper so its callbacks finish before
    // tearDown removes the accounts.
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
