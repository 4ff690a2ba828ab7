/*
 * Hosts the shop window on tablets: a ShopWindowFragment as the main fragment, plus a CartFragment
 * that is shown and hidden on demand. The cart's visibility lives in isCartShowing, which is saved
 * across recreation and drives both the back button and the cart toggle. Showing the cart pushes a
 * back-stack entry and hiding it pops that entry, so the two must stay paired. While the cart is
 * showing, the main fragment's carousel progress is switched off. onCreate wraps the root layout
 * in a custom action bar.
 */
package com.evernote.market.shopwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartFragment;
import com.evernote.market.cart.CartFragmentHost;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.util.DeviceUtils;

public class ShopWindowTabletActivity extends EvernoteFragmentActivity implements CartFragmentHost
{
    static final org.a.a.m log;
    private CartFragment cartFragment;
    /**
     * Mirrors whether the cart fragment is currently shown; saved under SI_IS_CART_SHOWING.
     */
    private boolean isCartShowing;
    protected final boolean isTablet;
    private final String trackingName;
    
    static {
      log = LoggerFactory.getLogger(ShopWindowTabletActivity.class.getSimpleName());
    }
    
    public ShopWindowTabletActivity() {
        this.isCartShowing = false;
        // Analytics label for cart events, captured once when the activity is constructed.
        this.trackingName = this.getActivityName();
        this.isTablet = DeviceUtils.isTablet(Evernote.getAppContext());
    }
    
    @Override
    protected final int getLayoutResId() {
        return R.layout.shopwindow_activity;
    }
    
    @Override
    public final EvernoteFragment createMainFragment() {
        ShopWindowTabletActivity.log.a((Object)"createFragment");
        return ShopWindowFragment.newInstance();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        ShopWindowTabletActivity.log.a((Object)"onCreate");
        super.onCreate(bundle);
        final View viewById = this.findViewById(R.id.root);
        // On recreation the existing cart fragment is found by its tag, so a second one is not
        // added.
        if (bundle != null) {
            this.cartFragment = (CartFragment)this.getSupportFragmentManager().findFragmentByTag("CART_FRAGMENT_TAG");
            this.isCartShowing = bundle.getBoolean("SI_IS_CART_SHOWING", false);
        }
        // The root view was looked up first because this call moves it out of its parent into the
        // action bar wrapper.
        this.setupActionBar(this.mainFragment, viewById);
        // A first launch adds the cart hidden. A recreated activity whose cart was closed hides it
        // again, and one whose cart was open leaves it as restored.
        if (this.cartFragment == null) {
            this.cartFragment = new CartFragment();
            final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.cart, this.cartFragment, "CART_FRAGMENT_TAG");
            transaction.hide(this.cartFragment);
            transaction.commit();
        }
        else if (!this.isCartShowing) {
            final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.hide(this.cartFragment);
            transaction.commit();
        }
    }
    
    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        ShopWindowTabletActivity.log.a((Object)"onSaveInstanceState");
        bundle.putBoolean("SI_IS_CART_SHOWING", this.isCartShowing);
        super.onSaveInstanceState(bundle);
    }
    
    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    public final boolean hasCustomActionBar() {
        return true;
    }
    
    @Override
    public final void onCartRootClicked() {
        // Each call flips the cart between shown and hidden.
        if (this.isCartShowing) {
            this.hideCart();
            return;
        }
        this.showCart();
    }
    
    @Override
    public final void onSingleItemInCart() {
        // Opens the cart automatically only if it is closed and the activity is not paused.
        if (!this.isCartShowing && !this.paused) {
            this.showCart();
        }
    }
    
    private void showCart() {
        // Carousel progress is turned off while the cart is shown.
        if (this.mainFragment != null && this.mainFragment instanceof ShopWindowFragment) {
            ((ShopWindowFragment)this.mainFragment).setCarouselProgress(false);
        }
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.show(this.cartFragment);
        // The back-stack entry lets hideCart undo this show with a single pop.
        transaction.addToBackStack((String)null);
        // commitAllowingStateLoss lets this run even after state has been saved; the change can
        // then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        this.isCartShowing = true;
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", this.trackingName, "showCart", 0);
    }
    
    private void hideCart() {
        // The flag is cleared before the pop, which the fragment manager carries out
        // asynchronously.
        this.isCartShowing = false;
        if (this.mainFragment != null && this.mainFragment instanceof ShopWindowFragment) {
            ((ShopWindowFragment)this.mainFragment).setCarouselProgress(true);
        }
        this.getSupportFragmentManager().popBackStack();
    }
    
    @Override
    public void onBackPressed() {
        // Back closes an open cart before it can leave the activity.
        if (this.isCartShowing) {
            this.hideCart();
            return;
        }
        super.onBackPressed();
    }
    
    private void setupActionBar(final EvernoteFragment evernoteFragment, final View view) {
        final ActionBarConfig actionBarConfig = new ActionBarConfig(this);
        // Featurette theme, no overflow button, and both a custom title and a custom view.
        actionBarConfig.setThemeStyle(R.style.ENActionBar_Featurette).setShowOverflowButton(false).setNavigationMode(2).setDisplayOptions(2).setShowCustomTitle(true).setShowCustomView(true);
        final ShopWindowActionBarCallback shopWindowActionBarCallback = new ShopWindowActionBarCallback(this, evernoteFragment);
        final ActionBarController shopWindowActionBar = new ShopWindowActionBar(this, this, actionBarConfig, shopWindowActionBarCallback, evernoteFragment);
        // replace the root view with the root wrapped in the custom action bar
        final ViewGroup viewGroup = (ViewGroup)view.getParent();
        // The root is detached so createView can place it inside the new bar view, which is then
        // added at the end of the same parent's children.
        viewGroup.removeView(view);
        viewGroup.addView(shopWindowActionBar.createView(view, this.getLayoutInflater(), null));
    }
    
    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // Results go to the main fragment only when it is a ShopWindowFragment; the base class
        // still sees every result first.
        if (this.mainFragment != null && this.mainFragment instanceof ShopWindowFragment) {
            final ShopWindowFragment shopWindowFragment = (ShopWindowFragment)this.mainFragment;
            shopWindowFragment.onActivityResult(n, n2, intent);
        }
    }
}
