/*
 * Panel for shortcuts. It passes fixed 0s in the positions where NoteListPanel passes initState
 * and panelId, and supplies no predicate. Its fragment store is a ShortcutsPanelDelegate built
 * under the name ShortcutsPanel.
 */
package com.evernote.ui.panels;

import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.HomeFragment;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelFragmentStore;

import org.a.a.m;

public class ShortcutsPanel extends Panel
{
  private static final m LOG = LoggerFactory.getLogger(ShortcutsPanel.class.getSimpleName());

  public ShortcutsPanel(EvernoteFragmentActivity paramActivity, EFrameLayout paramEFrameLayout, int maxX, int width, int minX, Bundle paramBundle)
  {
    // null is passed where the other panels pass an EvernoteFragmentPredicate.
    super(paramActivity, paramEFrameLayout, 0, maxX, width, minX, 0, paramBundle, null);
  }

  @Override
  public final PanelFragmentStore createFragmentStore()
  {
    // This panel has no handleIntent override, so no transitionTo follows an accepted intent.
    return new ShortcutsPanelDelegate(this, this.activity, HomeFragment.class, getPanelName());
  }

  @Override
  public final String getPanelName()
  {
    return "ShortcutsPanel";
  }
}
