/*
 * Panel for the first navigation level. Its fragment store is a LevelOnePanelManager, which
 * switches among notebook, tags and places fragments. It passes 0 where NoteListPanel passes its
 * initState and forwards the caller's maxX, width, minX and panelId unchanged. Whenever the base
 * Panel accepts an intent, it calls transitionTo(2).
 */
package com.evernote.ui.panels;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelFragmentStore;

import org.a.a.m;

public class LevelOnePanel extends Panel
{
  static final m LOG = LoggerFactory.getLogger(LevelOnePanel.class);

  public LevelOnePanel(EvernoteFragmentActivity paramActivity, EFrameLayout paramEFrameLayout, int maxX, int width, int minX, int panelId, Bundle paramBundle, EvernoteFragmentPredicate paramEvernoteFragmentPredicate)
  {
    super(paramActivity, paramEFrameLayout, 0, maxX, width, minX, panelId, paramBundle, paramEvernoteFragmentPredicate);
  }

  @Override
  public final PanelFragmentStore createFragmentStore()
  {
    // A new manager starts with no fragments. They are created lazily on the first matching intent
    // or recovered by restoreState.
    return new LevelOnePanelManager(this, (byte)0);
  }

  @Override
  public final String getPanelName()
  {
    return "LevelOnePanel";
  }

  @Override
  public final boolean handleIntent(Intent paramIntent)
  {
    // transitionTo(2) runs only when the base Panel reports that it handled the intent. A false
    // result is returned as is, with no transition made here.
    if (super.handleIntent(paramIntent))
    {
      transitionTo(2);
      return true;
    }
    return false;
  }
}
