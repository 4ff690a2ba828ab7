/*
 * Supplies the shop window action bar's content and handles its clicks. The title, custom content
 * view and header view all come from the main fragment, so the bar shows whatever that fragment
 * builds. The icon, spinner menu and subtitle are fixed resources. The home icon closes the
 * activity, and the collection menu item opens the product list.
 */
package com.evernote.market.shopwindow;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.market.product.ProductsActivity;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;

final class ShopWindowActionBarCallback extends ActionBarCallbacksAdapter
{
    final ShopWindowTabletActivity activity;
    final EvernoteFragment fragment;
    
    ShopWindowActionBarCallback(final ShopWindowTabletActivity activity, final EvernoteFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
    
    @Override
    public final int getActionBarHomeIconResId() {
        return R.drawable.ic_action_elephant_market;
    }
    
    @Override
    public final String getActionBarTitle() {
        return this.fragment.getTitle();
    }
    
    @Override
    public final View getCustomView() {
        return this.fragment.getContentView();
    }
    
    @Override
    public final ActionMenu getENMenu() {
        // A new ActionMenu is created on every call rather than kept and reused.
        return new ActionMenu(this.activity, null);
    }
    
    @Override
    public final int getSpinnerMenuResId() {
        return R.menu.featurette_menu;
    }
    
    @Override
    public final String getSpinnerSubtitle() {
        // Read through the application context, so the subtitle does not depend on this activity
        // instance.
        return Evernote.getAppContext().getString(R.string.featured_items);
    }
    
    @Override
    public final View getTitleCustomView(final ViewGroup viewGroup) {
        return this.fragment.createHeaderView(viewGroup);
    }
    
    @Override
    public final void onActionBarHomeIconClicked(final View view) {
        this.activity.finish();
    }
    
    @Override
    public final void onOptionsItemSelected(final ActionItem actionItem) {
        // Only the collection item is handled; any other id falls through and does nothing.
        switch (actionItem.getItemId()) {
            case R.id.the_collection: {
                try {
                    ShopWindowTabletActivity.log.a((Object)"launching all products");
                    // The click is tracked before the launch, so it is counted even if starting
                    // the activity then fails.
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", this.activity.getActivityName(), "goMarket_all_products", 0);
                    final Intent intent = new Intent(this.activity, ProductsActivity.class);
                    // Opens the product list without a transition animation.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    this.activity.startActivity(intent);
                }
                catch (Exception ex) {
                    // A failed launch is shown to the user as a long toast and logged, so the
                    // exception does not leave the menu handler.
                    Toast.makeText(this.activity, R.string.operation_failed, Toast.LENGTH_LONG).show();
                    ShopWindowTabletActivity.log.b("all_products", ex);
                    return;
                }
                break;
            }
        }
    }
}
