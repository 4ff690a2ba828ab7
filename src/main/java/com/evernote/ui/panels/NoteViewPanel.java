/*
 * Panel that hosts a single note's view. Fragment creation goes to a NoteViewPanelDelegate for
 * NoteViewFragment. An intent that the base Panel accepts triggers transitionTo(2). A login update
 * to true sends an empty intent to the current fragment.
 */
package com.evernote.ui.panels;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.NoteViewFragment;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelFragmentStore;

import org.a.a.m;

/**
 * Panel for NoteViewFragment. The fixed values 2, 0 and 0 go to Panel, and initState and minX
 * are ignored.
 */
public class NoteViewPanel extends Panel
{
  private static final m LOG = LoggerFactory.getLogger(NoteViewPanel.class.getSimpleName());

  public NoteViewPanel(EvernoteFragmentActivity paramActivity, EFrameLayout paramEFrameLayout, int initState, int maxX, int width, int minX, Bundle paramBundle, EvernoteFragmentPredicate paramEvernoteFragmentPredicate)
  {
    super(paramActivity, paramEFrameLayout, 2, maxX, width, 0, 0, paramBundle, paramEvernoteFragmentPredicate);
  }

  @Override
  public final PanelFragmentStore createFragmentStore()
  {
    // The delegate receives NoteViewFragment as its fragment class, and that class is one of the
    // names its matchesIntent accepts.
    return new NoteViewPanelDelegate(this, this.activity, NoteViewFragment.class, getPanelName());
  }

  @Override
  public final String getPanelName()
  {
    return "NoteViewPanel";
  }

  @Override
  public final boolean handleIntent(Intent paramIntent)
  {
    // There is no transition when the base Panel declines the intent, and its false result is
    // returned unchanged.
    if (super.handleIntent(paramIntent))
    {
      transitionTo(2);
      return true;
    }
    return false;
  }

  @Override
  public final void updateForLogin(boolean newLoginState)
  {
    super.updateForLogin(newLoginState);
    // The base update runs first. The fragment is sent an Intent with no component or extras only
    // when the new state is logged in and a fragment exists.
    if ((newLoginState) && (this.fragment != null))
      this.fragment.handleNewIntent(new Intent());
  }
}
