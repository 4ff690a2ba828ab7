/*
 * Swipeable two-panel activity whose top panel is a NoteViewPanel, plus static helpers that pick
 * the note view class to launch for the running API level.
 */
package com.evernote.ui.phone;

import android.os.Build;
import android.os.Bundle;

import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.NoteViewPanel;
import com.evernote.ui.panels.framework.Panel;

/**
 * Phone screen of one note over the home panel.
 */
public class SwipeableNoteViewActivity extends SwipeablePanelActivityAbstract {
  /** The note view activity for this system: the Honeycomb one from API 11 on. */
  public static Class<?> getActivityClass() {
    // SDK_INT 11 or higher gives the HoneycombSwipeableNoteViewActivity subclass; 10 or lower
    // gives this class itself.
    return Build.VERSION.SDK_INT >= 11 ? HoneycombSwipeableNoteViewActivity.class : SwipeableNoteViewActivity.class;
  }

  public static Class<?> refreshActionBarDelayed2() {
    // Returns exactly what getActivityClass returns.
    return getActivityClass();
  }

  @Override
  public String getActivityName() {
    return "SwipeableNoteViewActivity";
  }

  @Override
  public Panel createPanel(EvernoteFragmentActivity activity, EFrameLayout frame, int maxX, int width,
      Bundle savedState, EvernoteFragmentPredicate owner) {
    // NoteViewPanel takes one trailing int fewer than NoteListPanel, so a single 0 follows width
    // here.
    return new NoteViewPanel(activity, frame, 2, maxX, width, 0, savedState, owner);
  }
}
