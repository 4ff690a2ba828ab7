/*
 * Action bar controller for the featurette activity. The constructor passes the host activity,
 * config and callbacks to ActionBarController, and once the base controller reports the view
 * ready, this class forwards the root view to the fragment.
 */
package com.evernote.market.featurette;

import android.app.Activity;
import android.view.View;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

final class FeaturetteActionBarHelper extends ActionBarController {
    final FeaturetteActivity activity;
    final EvernoteFragment fragment;

    FeaturetteActionBarHelper(FeaturetteActivity activity, Activity hostActivity, ActionBarConfig actionBarConfig, ActionBarCallbacks callbacks, EvernoteFragment fragment) {
        super(hostActivity, actionBarConfig, callbacks);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override // com.evernote.ui.actionbar.ActionBarController
    protected final void onViewReady(View root) {
        // The fragment binds its views here, only after the action bar layout exists.
        this.fragment.onViewAttached(root);
    }
}
