/*
 * Routes a fragment event to whichever panel in TabletMainPanelManager's list holds that fragment,
 * scanning from the last panel down. If the matched panel is in state 0 it moves to state 2;
 * otherwise the matched panel and every panel before it move to state 0.
 */
package com.evernote.ui.tablet;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.panels.framework.Panel;

final class PanelFragmentRouter implements EvernoteFragmentPredicate {
    final TabletMainPanelManager panelManager;

    PanelFragmentRouter(TabletMainPanelManager panelManager) {
        this.panelManager = panelManager;
    }

    @Override
    public final boolean accept(EvernoteFragment fragment) {
        if (this.panelManager.panels == null) {
            return false;
        }
        int i = this.panelManager.panels.size() - 1;
        while (i >= 0) {
            Panel p = this.panelManager.panels.get(i);
            EvernoteFragment panelFragment = p.getFragment();
            if (panelFragment == null || panelFragment != fragment) {
                i--;
                continue;
            }
            int foundPanel = p.getState() == 0 ? 2 : 0;
            if (foundPanel == 2) {
                p.transitionTo(2);
                return true;
            }
            break;
        }
        // Close the owning panel and every panel below it
        while (i >= 0) {
            this.panelManager.panels.get(i).transitionTo(0);
            i--;
        }
        // True is returned even when no panel holds the fragment; the scan then ends at -1 and the
        // closing loop does nothing.
        return true;
    }
}
