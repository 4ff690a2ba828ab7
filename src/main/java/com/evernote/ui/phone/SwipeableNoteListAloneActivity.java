/*
 * Note-list activity that sets the inherited first-resume flag when constructed and puts the list
 * fragment into alone mode once the base onCreate has set mainFragment.
 */
package com.evernote.ui.phone;

import android.os.Bundle;

import com.evernote.ui.NoteListFragment;

/**
 * The note list opened from outside the app (a link, a search result, a calendar event).
 */
public class SwipeableNoteListAloneActivity extends SwipeableNoteListActivity {
  public SwipeableNoteListAloneActivity() {
    isFirstResume = true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instanceof test also skips a null mainFragment.
    if (mainFragment instanceof NoteListFragment) {
      ((NoteListFragment) mainFragment).setAloneMode();
    }
  }
}
