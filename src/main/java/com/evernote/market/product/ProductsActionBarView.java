/*
 * Action bar controller for the products screen that hands its finished view to the fragment. Once
 * the base controller reports the view ready, onViewReady passes it to the fragment's
 * onViewAttached. The activity reference is stored but not read here.
 */
package com.evernote.market.product;

import android.app.Activity;
import android.view.View;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

final class ProductsActionBarView extends ActionBarController
{
  final ProductsActivity productsActivity;
  final EvernoteFragment fragment;

  ProductsActionBarView(ProductsActivity paramProductsActivity, Activity paramActivity, ActionBarConfig paramActionBarConfig, ActionBarCallbacks paramActionBarCallbacks, EvernoteFragment paramEvernoteFragment)
  {
    super(paramActivity, paramActionBarConfig, paramActionBarCallbacks);
    this.productsActivity = paramProductsActivity;
    this.fragment = paramEvernoteFragment;
  }

  @Override
  protected final void onViewReady(View paramView)
  {
    this.fragment.onViewAttached(paramView);
  }
}
