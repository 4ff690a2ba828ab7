/*
 * Click listener that forwards a cart click to ShopWindowTabletActivity.onCartRootClicked, only
 * while the fragment is ready and its activity is that tablet activity; otherwise the click does
 * nothing.
 */
package com.evernote.market.shopwindow;

import android.support.v4.app.FragmentActivity;
import android.view.View;

final class TabletActionListener implements View.OnClickListener {

  TabletActionListener(ShopWindowFragment fragment) {
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onClick(View v) {
    if (this.fragment.isFragmentReady()) {
      FragmentActivity activity = this.fragment.getActivity();
      if (activity instanceof ShopWindowTabletActivity) {
        ((ShopWindowTabletActivity) activity)
            .onCartRootClicked();
      }
    }
  }
}
