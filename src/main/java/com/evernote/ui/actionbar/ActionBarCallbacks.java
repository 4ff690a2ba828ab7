package com.evernote.ui.actionbar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hooks through which a screen supplies the content and behaviour of its action bar.
 */
public interface ActionBarCallbacks {

    /**
     *
     * @return Resource ID of option menu
     */
    int getOptionMenuResId(ActionMenu menu);

    ActionMenu getENMenu();

    // Home icon.
    int getActionBarHomeIconResId();

    String getActionBarTitle();

    // This method can be used to provide a custom view for the title area, if desired.
    View getTitleCustomView(ViewGroup parent);

    String getSpinnerSubtitle();

    String getActionBarCount();

    void onActionBarHomeIconClicked(View v);

    /**
     * A negative value keeps the current header mode.
     */
    int getActionBarHeaderGravity();

    /**
     * A negative value keeps the current footer mode.
     */
    int getActionBarFooterGravity();

    int getCurrentFragmentIndex();

    void switchToTab(int index);

    // Whether a count should be shown.
    boolean getActionBarCountVisibility();

    int getSpinnerMenuResId();

    void onPrepareSpinnerMenu(ActionMenu menu);

    void prepareOptionsMenu(ActionMenu optionsMenu);

    // Custom view for the home area.  This can be null.
    View getHomeCustomView(ViewGroup parent);

    // Custom view for the body of the ActionBar.  This can be null.
    View getCustomView();

    void onOptionsItemSelected(ActionItem item);
}
