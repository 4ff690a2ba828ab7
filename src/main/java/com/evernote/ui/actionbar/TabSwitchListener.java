/*
 * Callback for switching to the tab at a given index.
 */
package com.evernote.ui.actionbar;

public interface TabSwitchListener {
    void switchToTab(int tabIndex);
}
