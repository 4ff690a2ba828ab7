/*
 * Action bar controller for the shop window tablet screen, built from the activity's config and
 * callbacks. When the base controller reports its view is ready, that view is handed to the given
 * fragment's onViewAttached, so the fragment can attach its content to the bar.
 */
package com.evernote.market.shopwindow;

import android.app.Activity;
import android.view.View;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

final class ShopWindowActionBar extends ActionBarController
{
    final ShopWindowTabletActivity shopWindowActivity;
    final EvernoteFragment fragment;
    
    ShopWindowActionBar(final ShopWindowTabletActivity shopWindowActivity, final Activity activity, final ActionBarConfig actionBarConfig, final ActionBarCallbacks actionBarCallbacks, final EvernoteFragment fragment) {
        super(activity, actionBarConfig, actionBarCallbacks);
        this.shopWindowActivity = shopWindowActivity;
        this.fragment = fragment;
    }
    
    @Override
    protected final void onViewReady(final View view) {
        this.fragment.onViewAttached(view);
    }
}
