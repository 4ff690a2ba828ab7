/*
 * Hosts the onboarding pager full screen: the shell layout holds a single OnboardingDetailPager,
 * no toolbar is shown, and onBackPressed has an empty body, so Back neither closes nor navigates.
 */
package com.evernote.help;

import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;

public class OnboardingActivity extends EvernoteFragmentActivity {

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_shell;
    }

    @Override
    public final EvernoteFragment createFragment() {
        return new OnboardingDetailPager();
    }

    @Override
    public final boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while onboarding.
    }
}
