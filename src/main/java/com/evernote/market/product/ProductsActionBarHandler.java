/*
 * Supplies the product list screen's action bar with its content. The market icon and spinner menu
 * are fixed resources, while the title, header view and content view all come from the fragment
 * and the subtitle is read from the app context. Both a home click and the featured-items spinner
 * entry close the activity without a transition animation.
 */
package com.evernote.market.product;

import android.view.View;
import android.view.ViewGroup;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;

final class ProductsActionBarHandler extends ActionBarCallbacksAdapter
{
  final ProductsActivity activity;
  final EvernoteFragment fragment;

  ProductsActionBarHandler(ProductsActivity paramProductsActivity, EvernoteFragment paramEvernoteFragment)
  {
    this.activity = paramProductsActivity;
    this.fragment = paramEvernoteFragment;
  }

  @Override
  public final int getActionBarHomeIconResId()
  {
    return R.drawable.ic_action_elephant_market;
  }

  @Override
  public final String getActionBarTitle()
  {
    return this.fragment.getTitle();
  }

  @Override
  public final ActionMenu getENMenu()
  {
    // A new ActionMenu is built on each call, with null as its second argument.
    return new ActionMenu(this.activity, null);
  }

  @Override
  public final int getSpinnerMenuResId()
  {
    return R.menu.featurette_menu;
  }

  @Override
  public final String getSpinnerSubtitle()
  {
    return Evernote.getAppContext().getString(R.string.the_collection);
  }

  @Override
  public final View getTitleCustomView(ViewGroup paramViewGroup)
  {
    return this.fragment.createHeaderView(paramViewGroup);
  }

  @Override
  public final void onActionBarHomeIconClicked(View paramView)
  {
    this.activity.finish();
    // Passing 0, 0 turns off the exit animation, so the screen closes at once.
    this.activity.overridePendingTransition(0, 0);
  }

  @Override
  public final void onOptionsItemSelected(ActionItem paramActionItem)
  {
    switch (paramActionItem.getItemId())
    {
    // Only the featured-items entry is handled; any other item is ignored.
    case R.id.featured_items:
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
      break;
    default:
      break;
    }
  }

  @Override
  public final View getCustomView()
  {
    // The content view is whatever the fragment builds, which for ProductsFragment is its cart
    // view.
    return this.fragment.getContentView();
  }
}
