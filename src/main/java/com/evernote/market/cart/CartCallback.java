package com.evernote.market.cart;

import com.evernote.commerce.Cart;

/**
 * A callback interface that currently supports success and error.
 * 
 */
public interface CartCallback {

  /**
   * Both methods may be called off the main thread; GetCartCallable calls onSuccess while holding
   * cartLock.
   */
  void onSuccess(Cart cart);

  void onError(Exception ex);
  
}
