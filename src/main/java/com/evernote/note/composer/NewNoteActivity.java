/*
 * Hosts the note composer fragment in a full screen mode or a quick mode. Quick mode is picked
 * from the launching intent, and it switches the theme, the fragment class and whether the
 * fragment is placed in the layout. After creation the activity hands login changes, dialogs and
 * key presses to the fragment. Search is disabled on this screen.
 */
package com.evernote.note.composer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.NewNoteFragment;
import com.evernote.ui.QuickSaveFragment;

public class NewNoteActivity extends EvernoteFragmentActivity {


  protected NewNoteFragment noteFragment;
  protected boolean quickMode = false;

  @Override
  protected final int getLayoutResId() {
    return R.layout.new_note_activity_layout;
  }

  @Override
  public final boolean isPartialLock() {
    return true;
  }

  @Override
  public final boolean isPinLockEnabled() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent != null) {
      String action = intent.getAction();
      String type = intent.getType();

      // Quick mode is used for an ENEX file sent with ACTION_SEND, for the SWAP_RESOURCE action,
      // or whenever the QUICK_SEND extra is true.
      if ((Intent.ACTION_SEND.equals(action) && "application/enex".equals(type))
              || "com.evernote.action.SWAP_RESOURCE".equals(action)
              || intent.getBooleanExtra("QUICK_SEND", false)) {
        quickMode = true;
        this.isSecondResume = true;
      }
    }

    if (quickMode) {

      // Set before super.onCreate so the transparent theme is in place before the activity's views
      // are created.
      super.setTheme(R.style.TransparentActivity);
    }


    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {

      noteFragment = quickMode ? QuickSaveFragment.newQuickSaveInstance()
              : NewNoteFragment.newInstance();
      noteFragment.actionBarEnabled = true;
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction ft = fragmentManager.beginTransaction();
      if (quickMode) {
        // Added without a container, so the quick-save fragment gets no place in the layout;
        // executePendingTransactions attaches the fragment before onCreate goes on.
        ft.add(noteFragment, "NewNoteFragment").commit();
        fragmentManager.executePendingTransactions();
      } else {
        ft.add(R.id.new_note_content, noteFragment, "NewNoteFragment").commit();
        fragmentManager.executePendingTransactions();
      }

    } else {
      // On recreation the framework has already restored the fragment, so it is found by the same
      // tag instead of being created again.
      noteFragment = (NewNoteFragment) getSupportFragmentManager()
              .findFragmentByTag("NewNoteFragment");
      noteFragment.actionBarEnabled = true;
    }

    if (!quickMode) {
      View rootView = findViewById(R.id.root);
      rootView.setBackgroundColor(this.getResources().getColor(R.color.very_faded_black));
    }

  }


  @Override
  public final void onLoginStateChanged(boolean loggedIn) {
    if (noteFragment != null) {
      if (loggedIn) {
        noteFragment.handleLogin();
      }
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Once the fragment is gone or destroyed, dialog creation and preparation fall back to the
    // default activity handling.
    if (noteFragment == null || noteFragment.destroyed) {
      return super.onCreateDialog(id);
    } else {
      return this.noteFragment.createDialog(id);
    }
  }

  @Override
  protected void onPrepareDialog(final int which, Dialog dialog) {
    if (noteFragment == null || noteFragment.destroyed) {
      super.onPrepareDialog(which, dialog);
    } else {
      this.noteFragment.onPrepareDialog(which, dialog);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Every key, Back included, goes only to the fragment once it exists, and its return value
    // becomes this method's result.
    return noteFragment != null ? noteFragment.handleKey(keyCode, event)
            : super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onSearchRequested() {

    // search is disabled on this screen
    return true;
  }
}
