/*
 * Hosts the product list fragment together with a cart fragment that is shown or hidden over it.
 * The cart fragment is added once, hidden, under CART_FRAGMENT_TAG. showCart pushes a back-stack
 * transaction and hideCart pops it, while cartShowing records which state is current and is saved
 * across recreation. The cart opens from a cart root click or when a single item is in the cart,
 * and back press closes it before leaving the activity.
 */
package com.evernote.market.product;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartFragment;
import com.evernote.market.cart.CartFragmentHost;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;

public class ProductsActivity extends EvernoteFragmentActivity
  implements CartFragmentHost
{
  private static final org.a.a.m LOG = LoggerFactory.getLogger(ProductsActivity.class.getSimpleName());
  private CartFragment cartFragment;
  /**
   * This flag must change together with the back stack, since hideCart pops the entry that
   * showCart pushed.
   */
  private boolean cartShowing = false;
  /**
   * Computed at construction from getActivityName() and used as the analytics label for the
   * show-cart event.
   */
  private final String analyticsTag = getActivityName();

  @Override
  public final EvernoteFragment createMainFragment()
  {
    LOG.a((Object) "createFragment");
    return ProductsFragment.newInstance();
  }

  @Override
  protected final int getLayoutResId()
  {
    return R.layout.market_products_activity;
  }

  @Override
  public final boolean isPinLockEnabled()
  {
    return true;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    LOG.a((Object) "onCreate");
    super.onCreate(paramBundle);
    View localView = findViewById(R.id.root);
    // On recreation the fragment manager already holds the cart fragment, so it is found by tag
    // and not added a second time.
    if (paramBundle != null)
    {
      this.cartFragment = ((CartFragment)getSupportFragmentManager().findFragmentByTag("CART_FRAGMENT_TAG"));
      this.cartShowing = paramBundle.getBoolean("SI_IS_CART_SHOWING", false);
    }
    // mainFragment is read here, after super.onCreate has run.
    setupCartActionBar(this.mainFragment, localView);
    // On first launch, or when no tagged fragment exists, a new cart fragment is added and hidden
    // in the same transaction, so it never appears on its own.
    if (this.cartFragment == null)
    {
      this.cartFragment = new CartFragment();
      FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
      localFragmentTransaction.add(R.id.cart, this.cartFragment, "CART_FRAGMENT_TAG");
      localFragmentTransaction.hide(this.cartFragment);
      localFragmentTransaction.commit();
      return;
    }
    // A restored cart that was hidden is hidden again; a restored cart that was showing is left as
    // it is.
    if (!this.cartShowing)
    {
      FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
      localFragmentTransaction.hide(this.cartFragment);
      localFragmentTransaction.commit();
    }
  }

  @Override
  public final void onCartRootClicked()
  {
    // A second click closes what the first click opened.
    if (this.cartShowing)
    {
      hideCart();
      return;
    }
    showCart();
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    LOG.a((Object) "onSaveInstanceState");
    paramBundle.putBoolean("SI_IS_CART_SHOWING", this.cartShowing);
    super.onSaveInstanceState(paramBundle);
  }

  @Override
  public final void onSingleItemInCart()
  {
    // The cart opens only when it is hidden and the activity is not paused.
    if ((!this.cartShowing) && (!this.paused))
      showCart();
  }

  private void setupCartActionBar(EvernoteFragment paramEvernoteFragment, View paramView)
  {
    ActionBarConfig localActionBarConfig = new ActionBarConfig(this);
    localActionBarConfig.setThemeStyle(R.style.ENActionBar_Featurette).setShowOverflowButton(false).setNavigationMode(2).setDisplayOptions(2).setShowCustomTitle(true).setShowCustomView(true);
    ProductsActionBarHandler localProductsActionBarHandler = new ProductsActionBarHandler(this, paramEvernoteFragment);
    ActionBarController localActionBarController = new ProductsActionBarView(this, this, localActionBarConfig, localProductsActionBarHandler, paramEvernoteFragment);
    // The root view is taken out of its parent and replaced by the controller's view, which is
    // built around it, so the action bar and content take the root's place.
    ViewGroup localViewGroup = (ViewGroup)paramView.getParent();
    localViewGroup.removeView(paramView);
    localViewGroup.addView(localActionBarController.createView(paramView, getLayoutInflater(), null));
  }

  @Override
  public void onBackPressed()
  {
    // Back closes an open cart first; only with the cart hidden does it leave the activity, with
    // the exit animation turned off.
    if (this.cartShowing)
    {
      hideCart();
      return;
    }
    super.onBackPressed();
    overridePendingTransition(0, 0);
  }

  private void showCart()
  {
    FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
    localFragmentTransaction.show(this.cartFragment);
    // The back-stack entry is what hideCart pops; commitAllowingStateLoss does not throw if the
    // state has already been saved.
    localFragmentTransaction.addToBackStack(null);
    localFragmentTransaction.commitAllowingStateLoss();
    this.cartShowing = true;
    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", this.analyticsTag, "showCart", 0);
  }

  private void hideCart()
  {
    // The flag is cleared first; popBackStack is asynchronous, so the fragment is hidden a little
    // later.
    this.cartShowing = false;
    getSupportFragmentManager().popBackStack();
  }
}
