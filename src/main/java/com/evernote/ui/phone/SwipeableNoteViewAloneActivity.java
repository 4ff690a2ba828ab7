/*
 * Note view activity that only sets the inherited first-resume flag in its constructor.
 */
package com.evernote.ui.phone;

/**
 * A note opened from outside the app (a link, a search result).
 */
public class SwipeableNoteViewAloneActivity extends SwipeableNoteViewActivity {
  public SwipeableNoteViewAloneActivity() {
    isFirstResume = true;
  }
}
