package com.evernote.market.cart;

import android.os.AsyncTask;

/**
 * Validates the cart on a background thread.
 */
class CartFragment$CartValidator extends AsyncTask<Void, Void, Boolean> {

  final CartFragment cartFragment;

  CartFragment$CartValidator(CartFragment fragment) {
    this.cartFragment = fragment;
  }
  
  @Override
  protected Boolean doInBackground(Void... params) {
    boolean success = true;
    try {
      // Removing item -1 with these options is the call used to validate; any exception counts as
      // a failure.
      CartManager.getInstance().removeLineItemWithOptions(-1L, true, false);
    } catch (Exception ex) {
      CartFragment.LOG.b("exception validating cart", ex);
      success = false;
    }
    return success;
  }
  
}
