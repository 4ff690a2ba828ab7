/*
 * Swipeable two-panel activity whose top panel is a PhoneMainPanel; it only names itself and
 * builds that panel, passing every geometry, state and owner argument through unchanged.
 */
package com.evernote.ui.phone;

import android.os.Bundle;

import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;

/**
 * The phone main screen: home below, the notes (or notebooks, tags, places) above.
 */
public class PhoneMainActivity extends SwipeablePanelActivityAbstract {
  @Override
  public String getActivityName() {
    return "PhoneMainActivity";
  }

  @Override
  public Panel createPanel(EvernoteFragmentActivity activity, EFrameLayout frame, int maxX, int width,
      Bundle savedState, EvernoteFragmentPredicate owner) {
    return new PhoneMainPanel(activity, frame, maxX, width, savedState, owner);
  }
}
