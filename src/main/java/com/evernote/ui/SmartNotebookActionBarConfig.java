/*
 * Action bar callbacks for the smart notebook settings screen. They supply a fixed home icon and
 * title string, finish the activity on a home icon tap, and provide no custom view, menu resource
 * or menu.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;

final class SmartNotebookActionBarConfig extends ActionBarCallbacksAdapter {

    final SmartNotebookSettingsActivity activity;

    SmartNotebookActionBarConfig(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant_grey;
    }

    @Override
    public final String getActionBarTitle() {
        // Read from resources on each call rather than cached.
        return activity.getResources().getString(R.string.smart_notebook_screen_title);
    }

    @Override
    public final void onActionBarHomeIconClicked(View v) {
        activity.finish();
    }

    @Override
    public final View getCustomView() {
        return null;
    }

    @Override
    public final int getOptionMenuResId(ActionMenu menu) {
        // Returns 0 instead of a menu resource id; with a null getENMenu and an empty
        // onOptionsItemSelected, no option item is acted on here.
        return 0;
    }

    @Override
    public final void onOptionsItemSelected(ActionItem mi) {
    }

    @Override
    public final ActionMenu getENMenu() { return null; }
}
