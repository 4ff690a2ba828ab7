/*
 * Action-bar controller for the upsell screen. When the base controller reports the action-bar
 * view ready, it hands that view to the current upsell fragment, so each fragment can style its
 * own header.
 */
package com.evernote.ui.upsell;

import android.app.Activity;
import android.view.View;

import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

final class UpsellActionBarController extends ActionBarController
{
  final UpsellActivity activity;
  final AbstractUpsellFragment fragment;

  UpsellActionBarController(UpsellActivity paramUpsellActivity, Activity paramActivity, ActionBarConfig paramActionBarConfig, ActionBarCallbacks paramActionBarCallbacks, AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    super(paramActivity, paramActionBarConfig, paramActionBarCallbacks);
    this.activity = paramUpsellActivity;
    this.fragment = paramAbstractUpsellFragment;
  }

  @Override
  protected final void onViewReady(View paramView)
  {
    // This hook is how each fragment's onViewAttached receives the header view to fill in its
    // title text and icon.
    this.fragment.onViewAttached(paramView);
  }
}
