package com.evernote.market.cart;

import android.content.Intent;
import android.os.AsyncTask;

import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.commerce.MarketErrorCode;
import com.evernote.commerce.MarketException;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.UserAddress;
import com.evernote.market.checkout.CheckoutActivity;
import com.evernote.market.checkout.CheckoutService;

import java.util.List;

/**
 * Validates the cart on a background thread, then opens checkout or shows an
 * error.
 */
class CartFragment$CheckoutTask extends AsyncTask<Long, Void, Boolean> {

  private Exception error;

  final CartFragment cartFragment;

  CartFragment$CheckoutTask(CartFragment fragment) {
    this.cartFragment = fragment;
  }

  @Override
  protected void onPreExecute() {
    //disable the checkout button
    cartFragment.checkoutButton.setEnabled(false);
  }

  @Override
  protected Boolean doInBackground(Long... params) {
    // Stays null when no id is passed or the removal throws, so onPostExecute must not unbox it
    // without checking.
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
    // The fragment may be gone by the time the task ends, so nothing is touched then.
    if (!cartFragment.isFragmentReady()) {
      return;
    }

    String installSource;
    List<UserAddress> addresses = CheckoutService.getInstance().getAddresses();
    List<PaymentMethod> paymentMethods = CheckoutService.getInstance().getPaymentMethods();

    // Saved addresses or payment methods mean the user goes to the order summary; otherwise the
    // event is tagged as account setup.
    if ((null != addresses && addresses.size() > 0)
        || (null != paymentMethods && paymentMethods.size() > 0)) {
      installSource = "starting_order_summary";
    } else {
      installSource = "starting_account_setup";
    }

    if (null == error) {
      // Unboxing didCartChange throws if it is null, which happens when no id was passed.
      CartFragment.LOG.a("validated cart - didCartChange: " + (didCartChange ? "yes" : "no"));
      // check if there's anything in the cart to purchase
      final Cart cart = CartManager.getInstance().getCurrentCart(true);
      if (null != cart && cart.getItems() != null && cart.getItems()
          .size() != 0) {
        if (cartFragment.activity instanceof CartFragmentHost) {
          ((CartFragmentHost) cartFragment.activity).onCartRootClicked();
        }

        com.google.android.apps.analytics.a.a_2.a().a("ButtonClick", "CartFragment", installSource,
            0);
        Intent checkoutIntent = new Intent(cartFragment.getActivity(),
            CheckoutActivity.class);
        cartFragment.startActivity2(checkoutIntent);
      }
    } else {
      int toast = R.string.please_try_again_later;
      // The cause is used when present because the market error may be wrapped in another
      // exception.
      Throwable cause = null == error.getCause() ? error : error.getCause();
      if (cause instanceof MarketException) {
        final MarketException ex = (MarketException) cause;
        final MarketErrorCode errorCode = ex.getErrorCode();
        CartFragment.LOG.b("cart validation market error, code: " + errorCode, ex);
        com.google.android.apps.analytics.a.a_2.a().a("Exception", "CartFragment",
            "cart_validation_market_err_" + errorCode, 0);

        switch (errorCode) {
          case INVALID_CART_CONTENT:
            toast = R.string.invalid_cart_content_error;
            // Invalid cart content starts a background validation and shows the matching error
            // message.
            new CartFragment$CartValidator(cartFragment).execute();
            break;
          // Every other market error still opens checkout and returns before the button is
          // re-enabled.
          default:
            com.google.android.apps.analytics.a.a_2.a().a("ButtonClick", "CartFragment", installSource,
                0);

            Intent checkoutIntent = new Intent(cartFragment.getActivity(), CheckoutActivity.class);
            cartFragment.startActivity2(checkoutIntent);
            return;
        }
      } else {
        com.google.android.apps.analytics.a.a_2.a().a("Exception", "CartFragment",
            "cart_validation_" + error.getClass()
                .getSimpleName(),
            0);
      }

      cartFragment.checkoutButton.setEnabled(true);
      CartFragment.LOG.b("unable to validate cart", error);
      cartFragment.showError(toast);
    }
  }

}
