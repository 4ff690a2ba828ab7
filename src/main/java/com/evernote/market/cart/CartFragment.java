/*
 * Shows the cart's items in a ListView with a checkout button in the footer, plus an empty view
 * and an error view. onStart and onStop add and remove the cart listener, and onResume fetches the
 * cart asynchronously through cartCallback. setPanel hands cart updates to the handler. showError
 * switches the views and schedules refreshRunnable. CheckoutTask runs removeLineItem in the
 * background, then either opens CheckoutActivity or shows a mapped error message. For invalid cart
 * content it also starts CartValidator.
 */
package com.evernote.market.cart;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.checkout.adapter.CartAdapter;
import com.evernote.market.checkout.adapter.ItemChangeListener;
import com.evernote.market.checkout.adapter.ItemViewHolder;
import com.evernote.ui.EvernoteFragment;
import com.evernote.util.DeviceUtils;
import android.os.AsyncTask;
import android.content.Intent;
import com.evernote.commerce.MarketErrorCode;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.CheckoutActivity;
import com.evernote.market.checkout.CheckoutService;
import java.util.List;

public class CartFragment extends EvernoteFragment {
    
  static final org.a.a.m LOG = LoggerFactory.getLogger(CartFragment.class.getSimpleName());
	
	private int cartItemHeight;
	private int footerHeight;
	private int checkoutButtonHeight;
	
	View cartArea;
	private ListView cartList;

	CartAdapter cartAdapter;

	Button checkoutButton;
	private View.OnClickListener clickListener = new CartClickListener(this);
	
	View errorView;
	TextView emptyMessageView;
	private TextView errorMessage;
	View emptyView;
	int scrollOffset;
	
	/**
	 * Created in a field initializer, so the runnables posted through it run on the thread that
	 * constructed the fragment.
	 */
	Handler handler = new CartRetryHandler(this);
	
	CartCallback cartCallback = new CartFragmentUpdateCallback(this);
	private CartListener cartOperationListener = new CartFragmentChangeListener(this);
	private Runnable refreshRunnable = new HideProgressRunnable(this);
	private ItemChangeListener checkoutListener = new CartQuantityChangeListener(this);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Resources res = getResources();
    	// getDimensionPixelSize rounds to at least one pixel, while getDimensionPixelOffset
    	// truncates. resizeListHeight uses both values.
    	cartItemHeight = res.getDimensionPixelSize(R.dimen.cart_item_height);
    	checkoutButtonHeight = res.getDimensionPixelOffset(R.dimen.checkout_button_height);
    	// The footer's height is taken to equal the checkout button's height.
    	footerHeight = checkoutButtonHeight;
	}
	
	@Override
	public final View onCreateView(
	    final LayoutInflater inflater,
	    final ViewGroup container,
	    final Bundle savedInstanceState) {
	  LOG.a("onCreateView");
	  final View view = inflater.inflate(R.layout.cart_fragment, container, false);
	  
    cartArea = view.findViewById(R.id.cart_area);
    cartList = (ListView) view.findViewById(R.id.cart_list);
    // The footer is inflated against cartList for its layout params but not attached. It is added
    // before setAdapter, which older Android versions require for footer views.
    View footer = inflater.inflate(R.layout.cart_list_footer, cartList, false);
    cartList.addFooterView(footer);
    
    final View cartContainer = view.findViewById(R.id.cart_root);
    cartContainer.setOnClickListener(clickListener);
    
    checkoutButton = (Button) footer.findViewById(R.id.checkout_button);
    checkoutButton.setOnClickListener(clickListener);
    
    errorView = view.findViewById(R.id.error_view);
    errorMessage = (TextView) errorView.findViewById(R.id.error_message);
    emptyView = view.findViewById(R.id.empty_view);
    emptyMessageView = (TextView) emptyView.findViewById(R.id.message);
    // Until a cart arrives, the empty view shows a "checking" placeholder one list row tall.
    emptyMessageView.setText(R.string.checking_for_your_items);
    emptyMessageView.getLayoutParams().height = cartItemHeight;

    boolean hasPending = CartManager.getInstance().hasPendingTasks();
    // The adapter is told at creation whether cart operations are still pending.
    cartAdapter = new CartAdapter(getActivity(), hasPending, checkoutListener);
    cartList.setAdapter(cartAdapter);
    return super.createContentView(view, inflater, container, savedInstanceState);
	}
	
	@Override
	public final void onAttach(Activity activity) {
	  super.onAttach(activity);
	}

	@Override
	public final void onStart() {
	  super.onStart();
	  // Added in onStart and removed in onStop, so cart updates arrive again after a restart.
	  CartManager.getInstance().addCartListener(cartOperationListener);
	}

	@Override
	public final void onStop() {
	  super.onStop();
	  
	  // remove the listener
	  CartManager.getInstance().removeCartListener(cartOperationListener);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
    LOG.a("requesting cart async");
		CartManager.getInstance().fetchCartAsync(cartCallback);
		// Re-enables the button that CheckoutTask.onPreExecute disables, so returning to the
		// fragment allows checkout again.
		checkoutButton.setEnabled(true);
	}
	
	/**
	 * Posting to the handler moves the UI update onto the handler's thread, even when the cart
	 * callback arrives on another thread.
	 */
	void setPanel(Cart response) {
		LOG.a("updateUi(): fragment: " + this);
		handler.post( new CartViewUpdateRunnable(this, response));
	}
	
	/**
	 * Sizes the list to fit its rows plus the footer, capped at the screen height below the action
	 * bar minus two thirds of the button height. For example, with rows of 100 px, 3 items and a
	 * 60 px footer, the height is 360. On a 1280 px display with a 96 px action bar, the cap is
	 * 1280 - 96 - 40 = 1144, so 360 is kept; with 20 items, 2060 is cut to 1144.
	 */
	final void resizeListHeight() {
		if (!isFragmentReady()) {
			return;
		}
		
		if (null != cartAdapter) {
			int height = cartItemHeight * cartAdapter.getCount() + footerHeight;
			
			// Tablets use a different action bar height dimension.
			final boolean tablet = DeviceUtils.isTablet(activity);
			int actionBarPadding = activity.getResources().getDimensionPixelOffset(tablet ? R.dimen.ab_height_tablet : R.dimen.ab_height);
			// measure from the top of the screen
			int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - actionBarPadding;
			// subtract two thirds of the checkout button height
			displayHeight -= ((2 * checkoutButtonHeight) / 3);
			
			if (height > displayHeight) {
				height = displayHeight;
			}
			
			ViewGroup.LayoutParams params = cartList.getLayoutParams();
			params.height = height;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.resizeListHeight();
	}
	
	final void showGenericError() {
		showError(R.string.please_try_again_later);
	}
	
	/**
	 * Returns early unless the fragment is ready. When items are listed, the error banner appears
	 * above the list, which stays visible and is redrawn. With no items, the placeholder text is
	 * cleared, the empty and error views are shown and the list area is hidden. Removing
	 * refreshRunnable before posting it keeps only one refresh queued; it runs ERROR_REFRESH_DELAY
	 * ms later.
	 */
	void showError(int msgId) {
		if (!isFragmentReady()) {
			return;
		}
		boolean pending = CartManager.getInstance().hasPendingTasks();
			
		cartAdapter.setEditable(pending);
		boolean hasCartItems = cartAdapter.getCount() > 0;

		if (hasCartItems) {
			errorMessage.setText(msgId);
			errorView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			cartArea.setVisibility(View.VISIBLE);
			cartAdapter.notifyDataSetChanged();
		} else {
			emptyMessageView.setText("");
			errorMessage.setText(msgId);
			emptyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.VISIBLE);
			cartArea.setVisibility(View.GONE);
		}
		
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, ERROR_REFRESH_DELAY);
	}
	
	/**
	 * Disables the quantity spinners of visible rows.
	 */
	final void disableVisibleCheckoutButtons() {
		final int firstPosition = cartList.getFirstVisiblePosition();
		final int lastPosition = cartList.getLastVisiblePosition();
		// The range extends one position past each end of the visible range when such a position
		// exists. For example, with positions 3 to 7 visible out of 10, the loop covers 2 to 8.
		int loopStart = firstPosition > 0 ? firstPosition - 1 : firstPosition;
		int loopEnd = lastPosition + 1 < cartList.getCount() ? lastPosition + 1 : lastPosition;
		
		for (int i = loopStart; i <= loopEnd; i++) {
			// getChildAt takes a child index, not an adapter position, so the position is made
			// relative to firstPosition; indexes outside the children are skipped by the null check.
			final View rowView = cartList.getChildAt(i - firstPosition);
			if (null != rowView) {
				Object tag = rowView.getTag();
				// Only rows tagged with an ItemViewHolder have a spinner to disable.
				if (null != tag && tag instanceof ItemViewHolder) {
					ItemViewHolder holder = (ItemViewHolder) tag;
					holder.quantitySpinner.setEnabled(false);
				}
			}
		}
	}

  @Override
  public final String getName() {
    return "CartFragment";
  }

  @Override
  public final int getLayoutId() {
    return 1200;
  }

	/**
	 * Milliseconds that showError waits before it runs refreshRunnable.
	 */
	private static final int ERROR_REFRESH_DELAY = 5000;

    /**
     * Validates the cart on a background thread.
     */
    static class CartValidator extends AsyncTask<Void, Void, Boolean> {

      final CartFragment cartFragment;

      CartValidator(CartFragment fragment) {
        this.cartFragment = fragment;
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        // Returns false after logging if the CartManager call throws; otherwise it returns true.
        boolean success = true;
        try {
          CartManager.getInstance().removeLineItemWithOptions(-1L, true, false);
        } catch (Exception ex) {
          CartFragment.LOG.b("exception validating cart", ex);
          success = false;
        }
        return success;
      }

    }

    /**
     * Validates the cart on a background thread, then opens checkout or shows an
     * error.
     */
    static class CheckoutTask extends AsyncTask<Long, Void, Boolean> {

      /**
       * Written in doInBackground and read in onPostExecute. AsyncTask makes background writes
       * visible to onPostExecute.
       */
      private Exception error;

      final CartFragment cartFragment;

      CheckoutTask(CartFragment fragment) {
        this.cartFragment = fragment;
      }

      @Override
      protected void onPreExecute() {
        //disable the checkout button
        cartFragment.checkoutButton.setEnabled(false);
      }

      @Override
      protected Boolean doInBackground(Long... params) {
        // Stays null when no item id is passed or when removeLineItem throws; in that case the
        // exception is kept in error.
        Boolean success = null;
        if (null != params && params.length != 0) {
          long itemId = params[0];

          try {
            success = CartManager.getInstance().removeLineItem(itemId);
          } catch (Exception ex) {
            error = ex;
          }
        }

        return success;
      }

      @Override
      protected void onPostExecute(Boolean didCartChange) {
        // The fragment may no longer be ready by the time the background work finishes, so nothing
        // is done then.
        if (!cartFragment.isFragmentReady()) {
          return;
        }

        String installSource;
        List<UserAddress> addresses = CheckoutService.getInstance().getAddresses();
        List<PaymentMethod> paymentMethods = CheckoutService.getInstance().getPaymentMethods();

        // The analytics label is "starting_order_summary" if any saved address or payment method
        // exists, and "starting_account_setup" otherwise.
        if ((null != addresses && addresses.size() > 0)
            || (null != paymentMethods && paymentMethods.size() > 0)) {
          installSource = "starting_order_summary";
        } else {
          installSource = "starting_account_setup";
        }

        if (null == error) {
          CartFragment.LOG.a("validated cart - didCartChange: " + (didCartChange ? "yes" : "no"));
          // check if there's anything in the cart to purchase
          final Cart cart = CartManager.getInstance().getCurrentCart(true);
          // Checkout opens only when the current cart holds at least one item.
          if (null != cart && cart.getItems() != null && cart.getItems()
              .size() != 0) {
            // The host activity is told first if it implements CartFragmentHost.
            if (cartFragment.activity instanceof CartFragmentHost) {
              ((CartFragmentHost) cartFragment.activity).onCartRootClicked();
            }

            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "CartFragment", installSource,
                0);
            Intent checkoutIntent = new Intent(cartFragment.getActivity(),
                CheckoutActivity.class);
            cartFragment.startActivity2(checkoutIntent);
          }
        } else {
          int toast = R.string.please_try_again_later;
          // Unwraps one level of cause, so a MarketException wrapped in another exception is still
          // matched. A deeper nesting falls to the generic branch.
          Throwable cause = null == error.getCause() ? error : error.getCause();
          if (cause instanceof MarketException) {
            final MarketException ex = (MarketException) cause;
            final MarketErrorCode errorCode = ex.getErrorCode();
            CartFragment.LOG.b("cart validation market error, code: " + errorCode, ex);
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "CartFragment",
                "cart_validation_market_err_" + errorCode, 0);

            // INVALID_CART_CONTENT shows a specific message and starts CartValidator. Any other
            // market error code still opens checkout and returns before the error UI below.
            switch (errorCode) {
              case INVALID_CART_CONTENT:
                toast = R.string.invalid_cart_content_error;
                new CartFragment.CartValidator(cartFragment).execute();
                break;
              default:
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "CartFragment", installSource,
                    0);

                Intent checkoutIntent = new Intent(cartFragment.getActivity(), CheckoutActivity.class);
                cartFragment.startActivity2(checkoutIntent);
                return;
            }
          } else {
            // Errors other than market errors are tracked by exception class name and shown with
            // the generic message.
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "CartFragment",
                "cart_validation_" + error.getClass()
                    .getSimpleName(),
                0);
          }

          // Re-enables checkout so the user can retry after seeing the error.
          cartFragment.checkoutButton.setEnabled(true);
          CartFragment.LOG.b("unable to validate cart", error);
          cartFragment.showError(toast);
        }
      }

    }
}
