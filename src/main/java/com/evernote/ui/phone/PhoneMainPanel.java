/*
 * Panel subclass that fixes the base constructor's constants, uses a PanelFragmentHolder as its
 * fragment store and moves to position 2 whenever the base class accepts an intent.
 */
package com.evernote.ui.phone;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelFragmentStore;

/**
 * The top panel of the phone main screen: the note list, or the notebooks, tags or places.
 */
public class PhoneMainPanel extends Panel {
  static final org.a.a.m LOG = LoggerFactory.getLogger(PhoneMainPanel.class);

  public PhoneMainPanel(EvernoteFragmentActivity activity, EFrameLayout frame, int maxX, int width, Bundle savedState,
      EvernoteFragmentPredicate owner) {
    // The constant 2 passed here is also the position that handleIntent transitions to.
    super(activity, frame, 2, maxX, width, 0, 0, savedState, owner);
  }

  @Override
  public final PanelFragmentStore createFragmentStore() {
    return new PanelFragmentHolder(this, (byte) 0);
  }

  @Override
  public final String getPanelName() {
    return "PhoneMainPanel";
  }

  @Override
  public final boolean handleIntent(Intent intent) {
    // The transition runs only after the base class accepts the intent; a rejected intent leaves
    // the panel where it is and returns false.
    if (super.handleIntent(intent)) {
      transitionTo(2);
      return true;
    }
    return false;
  }
}
