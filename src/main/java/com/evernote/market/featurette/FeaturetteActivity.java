/*
 * Hosts the featurette main fragment and a cart fragment that shares the screen. The cart is shown
 * by a back-stack transaction and hidden by popping it, while the cartShowing flag records which
 * state is current and is saved and restored across recreation. onCreate restores or creates the
 * cart fragment, wraps the root view in the custom action bar view, and leaves the cart hidden
 * unless it was showing before.
 */
package com.evernote.market.featurette;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * Activity which presents the UI for all Featurette content.
 */
public class FeaturetteActivity extends EvernoteFragmentActivity implements
CartFragmentHost {
    private static final org.a.a.m log = LoggerFactory.getLogger(FeaturetteActivity.class.getSimpleName());
    private ActionBarController actionBarController;
    private CartFragment cartFragment;
    private boolean cartShowing = false;
    /**
     * Computed once, when the instance is constructed, and used as the label of the show-cart
     * analytics event.
     */
    private final String analyticsLabel = getActivityName();

    View rootView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.featurette_activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EvernoteFragment createMainFragment() {
        log.a("createFragment");
        return FeaturetteFragment.newInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle b) {
        log.a("onCreate");
        super.onCreate(b);
        rootView = findViewById(R.id.root);
        if (b != null) {
            // On recreation the fragment manager has already restored the cart fragment, so it is
            // looked up by tag instead of adding a second one.
            cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag("CART_FRAGMENT_TAG");
            cartShowing = b.getBoolean("SI_IS_CART_SHOWING", false);
        }
        // Runs before the cart transactions and needs rootView from the previous line.
        setupCartActionBar(mainFragment, rootView);

        // A new cart fragment is added hidden, so the cart starts out of view until the user opens
        // it.
        if (cartFragment == null) {
            cartFragment = new CartFragment();
            final android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.cart, cartFragment, "CART_FRAGMENT_TAG");
            ft.hide(cartFragment);
            ft.commit();
        } else if (!cartShowing) {
            // a restored cart fragment stays out of view until the cart is shown
            final android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(cartFragment);
            ft.commit();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle b) {
        log.a("onSaveInstanceState");
        // Saved so that onCreate can tell whether a restored cart fragment should stay visible.
        b.putBoolean("SI_IS_CART_SHOWING", cartShowing);
        super.onSaveInstanceState(b);
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    public final boolean hasCustomActionBar() {
        return true;
    }

    // CartFragmentHost
    @Override
    public final void onCartRootClicked() {
        if (cartShowing) {
            hideCart();
        } else {
            // Despite its name, this call opens the cart.
            getFeatureDiscoveryView();
        }
    }

    @Override
    public final void onSingleItemInCart() {
        // Opens the cart only while the activity is not paused and the cart is not already
        // showing, so a repeat callback does not push a second back-stack entry.
        if (!cartShowing && !paused) {
            getFeatureDiscoveryView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open cart first and leaves the activity only when the cart is already
        // hidden.
        if (cartShowing) {
            hideCart();
        } else {
            super.onBackPressed();
        }
    }

    private void getFeatureDiscoveryView() {
        final android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(cartFragment);
        // The back-stack entry is what lets hideCart and the system back key undo this show by
        // popping it.
        ft.addToBackStack((String) null);
        // Allows the commit even after state has been saved, since the callers that open the cart
        // do not check that first.
        ft.commitAllowingStateLoss();
        cartShowing = true;
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", analyticsLabel, "showCart", 0);
    }

    private void hideCart() {
        // The flag is cleared before the pop, so a later back press finishes the activity instead
        // of popping again.
        cartShowing = false;
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Sets up the action bar controller.
     *
     * @param fragment
     *            The fragment.
     * @param rootView
     *            The root view.
     */
    private void setupCartActionBar(EvernoteFragment fragment,
            View rootView) {
         ActionBarConfig config = new ActionBarConfig(this);
         config.setThemeStyle(R.style.ENActionBar_Featurette).setHomeAsUpEnabled(false)
         .setNavigationMode(2)
         .setDisplayOptions(1).setShowTitle(true).setShowCustomView(true)
         .setShowOverflowButton(true);
         FeaturetteActionBarCallbacks callbacks = new FeaturetteActionBarCallbacks(this, fragment);
         actionBarController = new FeaturetteActionBarHelper(this, this,
                 config, callbacks, fragment);

         ViewGroup parent = (ViewGroup) rootView.getParent();
         // Android views may have only one parent, so rootView is detached before it is handed to
         // createView, and the view it returns takes its place in the parent.
         parent.removeView(rootView);
         parent.addView(actionBarController.createView(rootView, getLayoutInflater(),
                 null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the main fragment is a FeaturetteFragment, because other
        // fragment types do not get this call.
        if ((mainFragment != null) && (mainFragment instanceof FeaturetteFragment)) {
            FeaturetteFragment ff = (FeaturetteFragment) mainFragment;
            ff.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onTabChanged() {
        actionBarController.setTitle(mainFragment.getTitle());
    }
}
