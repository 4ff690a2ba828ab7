/*
 * No-op implementation of ActionBarCallbacks that a screen extends to override only the hooks it
 * needs. Every method returns 0, -1, false or null, or does nothing. ActionBarController treats
 * these values as "nothing supplied": a null view becomes an empty View, a negative gravity leaves
 * the current mode alone, and a 0 spinner menu resource stops the overflow popup from being built.
 */
package com.evernote.ui.actionbar;

import android.view.View;
import android.view.ViewGroup;

public class ActionBarCallbacksAdapter implements ActionBarCallbacks {

    @Override
    public void onOptionsItemSelected(ActionItem item) {
    }

    @Override
    public int getOptionMenuResId(ActionMenu menu) {
        return 0;
    }

    @Override
    public ActionMenu getENMenu() {
        return null;
    }

    public String getActionBarDebugStringName() {
        return null;
    }

    @Override
    public int getActionBarHomeIconResId() {
        return 0;
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public String getSpinnerSubtitle() {
        return null;
    }

    @Override
    public String getActionBarCount() {
        return null;
    }

    @Override
    public void onActionBarHomeIconClicked(View v) {
    }

    /**
     * -1 fails the >= 0 test in ActionBarController.refreshMenuState, so the controller keeps its
     * current header mode.
     */
    @Override
    public int getActionBarHeaderGravity() {
        return -1;
    }

    /**
     * -1 fails the >= 0 test in refreshMenuState, so the footer mode stays as it was.
     */
    @Override
    public int getActionBarFooterGravity() {
        return -1;
    }

    @Override
    public void prepareOptionsMenu(ActionMenu optionsMenu) {
    }

    @Override
    public int getCurrentFragmentIndex() {
        return 0;
    }

    @Override
    public void switchToTab(int index) {
    }

    /**
     * When the bar is not contextual, refreshMenuState copies this into showCount, so by default
     * the count is hidden.
     */
    @Override
    public boolean getActionBarCountVisibility() {
        return false;
    }

    /**
     * This value reaches OverflowClickListener through getDefaultMode, and 0 there means no
     * overflow popup is built.
     */
    @Override
    public int getSpinnerMenuResId() {
        return 0;
    }

    @Override
    public void onPrepareSpinnerMenu(ActionMenu menu) {
    }

    @Override
    public View getHomeCustomView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public View getTitleCustomView(ViewGroup parent) {
        return null;
    }
}
