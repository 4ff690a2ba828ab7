/*
 * Supplies the upsell screen's action-bar content: a fixed grey home icon, and a title and custom
 * title view taken from the fragment. A click on the home icon finishes the activity. Callbacks
 * not overridden here keep the ActionBarCallbacksAdapter behaviour.
 */
package com.evernote.ui.upsell;

import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class UpsellActionBarListener extends ActionBarCallbacksAdapter
{
  final UpsellActivity activity;
  final AbstractUpsellFragment fragment;

  UpsellActionBarListener(UpsellActivity paramUpsellActivity, AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    this.activity = paramUpsellActivity;
    this.fragment = paramAbstractUpsellFragment;
  }

  @Override
  public final int getActionBarHomeIconResId()
  {
    return R.drawable.ic_action_elephant_grey;
  }

  @Override
  public final void onActionBarHomeIconClicked(View paramView)
  {
    // Home closes the screen without going through the fragment, so it records no analytics event
    // and starts no install.
    this.activity.finish();
  }

  @Override
  public final View getTitleCustomView(ViewGroup paramViewGroup)
  {
    return this.fragment.createHeaderView(paramViewGroup);
  }

  @Override
  public final String getActionBarTitle()
  {
    return this.fragment.getTitle();
  }
}
