/*
 * Supplies the landing activity's action bar: an empty menu, no title, the elephant home icon, and
 * a freshly inflated custom view whose buttons all report to the activity's oneClickListener.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.util.FeatureAvailability;

final class LandingActionBarCallbacks extends ActionBarCallbacksAdapter {

    final LandingActivity activity;

    LandingActionBarCallbacks(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final ActionMenu getENMenu() {
        return new ActionMenu(activity.getApplicationContext(), null);
    }

    @Override
    public final View getCustomView() {
        // A new view is inflated on every call, so its listeners and visibility reflect the
        // activity's state at that moment, and the root is inflated with no parent.
        View v = activity.getLayoutInflater().inflate(
                R.layout.landing_action_bar_buttons, null);
        v.findViewById(R.id.create_account).setOnClickListener(
                activity.oneClickListener);
        v.findViewById(R.id.sign_in).setOnClickListener(
                activity.oneClickListener);
        
        // The test settings button and its separator become visible only for restricted or premium
        // accounts; otherwise they keep the layout's visibility.
        if (FeatureAvailability.isAccountRestricted() || FeatureAvailability.isAccountPremium()) {
            View testSettingsView = v.findViewById(R.id.test_settings);
            v.findViewById(R.id.test_seperator).setVisibility(View.VISIBLE);
            testSettingsView.setVisibility(View.VISIBLE);
            testSettingsView.setOnClickListener(activity.oneClickListener);
            
        } 
        // The loading indicator mirrors bootstrapPending at inflate time.
        if (activity.bootstrapPending) {
            v.findViewById(R.id.action_loading).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.action_loading).setVisibility(View.GONE);
        }
        
        return v;
    }

    @Override
    public final String getActionBarTitle() {
        return null;
    }

    @Override
    public final int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant;
    }

    @Override
    public final void onActionBarHomeIconClicked(View icon) {
        // Tapping the home icon scrolls the pager back to page 0 with animation.
        activity.viewPager.setCurrentItem(0, true);
    }
}
