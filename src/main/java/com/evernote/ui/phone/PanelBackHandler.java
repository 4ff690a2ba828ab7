/*
 * Toggles the panel that shows a given fragment: accept walks PhonePanelController's panel list
 * from the last entry down, matching the fragment by identity.
 */
package com.evernote.ui.phone;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.panels.framework.Panel;

final class PanelBackHandler
  implements EvernoteFragmentPredicate
{
  final PhonePanelController panelManager;

  PanelBackHandler(PhonePanelController paramPhonePanelController)
  {
    this.panelManager = paramPhonePanelController;
  }

  @Override
  public final boolean accept(EvernoteFragment paramEvernoteFragment)
  {
    if (this.panelManager.panels != null)
    {
      int i = -1 + this.panelManager.panels.size();
      while (i >= 0)
      {
        Panel localPanel = this.panelManager.panels.get(i);
        EvernoteFragment localEvernoteFragment = localPanel.getFragment();
        if ((localEvernoteFragment == null) || (localEvernoteFragment != paramEvernoteFragment))
        {
          i--;
          continue;
        }
        // A panel in state 0 holding the fragment moves to state 2; otherwise it and the panels below go to state 0
        if ((localPanel.getState() == 0 ? 2 : 0) == 2)
        {
          localPanel.transitionTo(2);
          return true;
        }
        break;
      }
      for (; i >= 0; i--)
        this.panelManager.panels.get(i).transitionTo(0);
      // Also reached when no panel shows the fragment: i is then -1, nothing transitions, and the
      // result is still true. Only a null panel list gives false.
      return true;
    }
    return false;
  }
}
