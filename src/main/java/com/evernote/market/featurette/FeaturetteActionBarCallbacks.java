/*
 * Supplies the action bar for the featurette screen. It uses a fixed market home icon and takes
 * the title, the custom title view and the custom content view from the given EvernoteFragment.
 * Tapping the home icon finishes the activity.
 */
package com.evernote.market.featurette;

import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class FeaturetteActionBarCallbacks extends ActionBarCallbacksAdapter {
    final FeaturetteActivity activity;
    final EvernoteFragment fragment;

    FeaturetteActionBarCallbacks(FeaturetteActivity activity, EvernoteFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant_market;
    }

    @Override
    public final void onActionBarHomeIconClicked(View v) {
        // Finishing the whole activity is the only effect of the home icon; no other up navigation
        // is done.
        this.activity.finish();
    }

    @Override
    public final View getTitleCustomView(ViewGroup container) {
        return this.fragment.createHeaderView(container);
    }

    @Override
    public final String getActionBarTitle() {
        return this.fragment.getTitle();
    }

    @Override
    public final View getCustomView() {
        return this.fragment.getContentView();
    }
}
