/*
 * Keeps panel container visibility in step with panel state changes, walking
 * TabletMainPanelManager's list from the last entry down and skipping null entries. On entering a
 * state, every panel below the last panel in state 2 is hidden. On leaving a state, panels below
 * the last panel not in state 2 are shown again, down to and including the next panel found in
 * state 2. Each leave call ends by closing menus, and each enter call ends by telling the activity
 * that search closed.
 */
package com.evernote.ui.tablet;

import android.view.View;

import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelStateListener;

final class PanelVisibilityListener implements PanelStateListener {
    final TabletMainPanelManager panelManager;

    PanelVisibilityListener(TabletMainPanelManager panelManager) {
        this.panelManager = panelManager;
    }

    @Override
    public final void onPanelStateLeft(Panel panel, int increase) {
        int state;
        int panelState = panel.getState();
        // When the panel's own state is 2 the re-show walk is skipped, but menus still close.
        if (!(panelState == 2)) {
            boolean fullPanelFound = false;
            int i = this.panelManager.panels.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }
                Panel p = this.panelManager.panels.get(i);
                if (p != null) {
                    if (p == panel) {
                        state = panelState;
                    } else {
                        state = p.getState();
                    }
                    // Panels beneath the topmost non-full panel become visible again
                    if (fullPanelFound) {
                        p.getContainer().setVisibility(View.VISIBLE);
                        // Example with states [2,0,0]: index 2 sets the flag, index 1 is shown,
                        // and index 0 is shown and then stops the walk.
                        if (state == 2) {
                            break;
                        }
                    } else if (state != 2) {
                        fullPanelFound = true;
                    }
                }
                i--;
            }
        }
        this.panelManager.closeMenus();
    }

    @Override
    public final void onPanelStateEntered(Panel panel, int increase) {
        int hiddenPanels = this.panelManager.panels.size();
        boolean fullPanelFound = false;
        int panelIndex = hiddenPanels - 1;
        while (true) {
            if (panelIndex < 0) {
                break;
            }
            Panel p = this.panelManager.panels.get(panelIndex);
            if (p != null) {
                // Panels covered by a fully opened panel are hidden
                if (fullPanelFound) {
                    p.getContainer().setVisibility(View.GONE);
                } else if (p.getState() == 2) {
                    fullPanelFound = true;
                }
            }
            panelIndex--;
        }
        this.panelManager.activity.onSearchClosed();
    }
}
