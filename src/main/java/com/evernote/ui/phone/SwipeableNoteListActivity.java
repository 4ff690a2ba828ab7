/*
 * Swipeable two-panel activity whose top panel is a NoteListPanel, built with the same constant
 * arguments 2, 0 and 0 that PhoneMainPanel hands its base class.
 */
package com.evernote.ui.phone;

import android.os.Bundle;

import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.NoteListPanel;
import com.evernote.ui.panels.framework.Panel;

/**
 * Phone screen of a filtered note list (a notebook, tag, search...) over the home panel.
 */
public class SwipeableNoteListActivity extends SwipeablePanelActivityAbstract {
  @Override
  public String getActivityName() {
    return "SwipeableNoteListActivity";
  }

  @Override
  public Panel createPanel(EvernoteFragmentActivity activity, EFrameLayout frame, int maxX, int width,
      Bundle savedState, EvernoteFragmentPredicate owner) {
    // Geometry, saved state and owner pass straight through from the base activity.
    return new NoteListPanel(activity, frame, 2, maxX, width, 0, 0, savedState, owner);
  }
}
