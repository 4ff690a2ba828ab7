/*
 * Configures the account-setup screen's action bar with a grey home icon and the setup-account
 * title. It also supplies the activity's doneButtonContainer as the custom view, and makes a
 * home-icon click finish the activity.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class SetupActionBarConfig extends ActionBarCallbacksAdapter {

    final UserSetupActivity activity;

    SetupActionBarConfig(UserSetupActivity onboardingUserSetupActivity) {
        activity = onboardingUserSetupActivity;
    }

    @Override
    public final int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant_grey;
    }

    @Override
    public final String getActionBarTitle() {
        return activity.getString(R.string.setup_account);
    }

    @Override
    public final void onActionBarHomeIconClicked(View view) {
        activity.finish();
    }

    @Override
    public final View getCustomView() {
        return activity.doneButtonContainer;
    }
}
