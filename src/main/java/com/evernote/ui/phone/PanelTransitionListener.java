/*
 * Listens to state changes of the second panel, where PhonePanelController registers it. Leaving a
 * state drops root touch interception, may rebuild the action bar, makes containers visible below
 * the changed panel and closes menus. Entering a state updates touch mode, hides the containers
 * beneath the topmost panel in state 2 and notifies the activity.
 */
package com.evernote.ui.phone;

import android.view.View;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelStateListener;

final class PanelTransitionListener
  implements PanelStateListener
{
  final PhonePanelController panelManager;

  PanelTransitionListener(PhonePanelController paramPhonePanelController)
  {
    this.panelManager = paramPhonePanelController;
  }

  @Override
  public final void onPanelStateLeft(Panel panel, int oldState)
  {
    this.panelManager.activity.rootLayout.setInterceptTouchEvent(false);
    int i = panel.getState();
    // The action bar is rebuilt only on a move from state 2 to state 3 or 4.
    if ((this.panelManager.activity.actionBar != null) && (oldState == 2) && ((i == 3) || (i == 4)))
      this.panelManager.activity.setupActionBar();
    if (i != 2)
    {
      // Below the topmost panel not in state 2, show containers down to the next panel in state 2
      boolean bool = false;
      // Example with panels [home, second] and second now in state 0: index 1 sets bool, then
      // home's container is shown, and the walk stops there if home is in state 2.
      for (int j = -1 + this.panelManager.panels.size(); j >= 0; j--)
      {
        Panel localPanel = this.panelManager.panels.get(j);
        if (localPanel != null)
        {
          int k;
          if (localPanel == panel)
            k = i;
          else
            k = localPanel.getState();
          if (bool)
          {
            localPanel.getContainer().setVisibility(View.VISIBLE);
            if (k == 2)
              break;
          }
          else if (k != 2)
            bool = true;
        }
      }
    }
    this.panelManager.closeMenus();
  }

  @Override
  public final void onPanelStateEntered(Panel panel, int oldState)
  {
    this.panelManager.updatePanelTouchMode(panel);
    // Hide every container below the topmost panel in state 2
    boolean bool = false;
    for (int i = -1 + this.panelManager.panels.size(); i >= 0; i--)
    {
      Panel localPanel = this.panelManager.panels.get(i);
      if (localPanel != null)
      {
        if (bool)
          localPanel.getContainer().setVisibility(View.GONE);
        else if (localPanel.getState() == 2)
          bool = true;
      }
    }
    this.panelManager.activity.onPanelSettled();
  }
}
