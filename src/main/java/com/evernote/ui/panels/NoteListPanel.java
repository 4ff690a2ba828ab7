/*
 * Panel that hosts the note list and forwards all its layout arguments to Panel unchanged.
 * Fragment creation goes to a NoteListPanelDelegate for NoteListFragment. When the base Panel
 * accepts an intent, it calls transitionTo(2). After a login update to true, it sends its fragment
 * an empty intent.
 */
package com.evernote.ui.panels;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelFragmentStore;

import org.a.a.m;

public class NoteListPanel extends Panel
{
  private static final m LOG = LoggerFactory.getLogger(NoteListPanel.class);

  public NoteListPanel(EvernoteFragmentActivity paramActivity, EFrameLayout paramEFrameLayout, int initState, int maxX, int width, int minX, int panelId, Bundle paramBundle, EvernoteFragmentPredicate paramEvernoteFragmentPredicate)
  {
    super(paramActivity, paramEFrameLayout, initState, maxX, width, minX, panelId, paramBundle, paramEvernoteFragmentPredicate);
  }

  @Override
  public final PanelFragmentStore createFragmentStore()
  {
    // The name passed here is getPanelName's string, not the class name.
    return new NoteListPanelDelegate(this, this.activity, NoteListFragment.class, getPanelName());
  }

  @Override
  public final String getPanelName()
  {
    return "NotelistPanel";
  }

  @Override
  public final boolean handleIntent(Intent paramIntent)
  {
    // The transition happens only when the base Panel reports that it handled the intent.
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
    // The base update runs first. Then, only on a change to logged in and only if a fragment
    // exists, the fragment gets an empty Intent with no component or extras.
    if ((newLoginState) && (this.fragment != null))
      this.fragment.handleNewIntent(new Intent());
  }
}
