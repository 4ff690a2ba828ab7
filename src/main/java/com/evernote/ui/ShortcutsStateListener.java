/*
 * Listens to the shortcuts panel's state changes. It finishes the activity once the panel enters
 * state 0 and ignores state exits.
 */
package com.evernote.ui;

import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelStateListener;

final class ShortcutsStateListener implements PanelStateListener {

    final ShortcutsPanelHandler panel;

    ShortcutsStateListener(ShortcutsPanelHandler panelHandler) {
        panel = panelHandler;
    }

    @Override
    public final void onPanelStateEntered(Panel panel, int oldState) {
        this.panel.log.a((Object) ("OnStateChangeCompleted()::oldState=" + oldState));
        // state 0: the panel has been closed
        if (panel.getState() == 0) {
            // Finishes through the handler's inherited activity field, not its shortcutsActivity
            // field.
            this.panel.activity.finish();
        }
    }

    @Override
    public final void onPanelStateLeft(Panel panel, int oldState) {

    }
}
