package com.evernote.market.checkout.adapter;

import com.evernote.commerce.CartItem;

/**
* Listener interface for changes made to cart items.
*/
public interface ItemChangeListener{
	/**
	 * Gets a copy of the item carrying its new quantity.
	 */
	public void updateCartItem(CartItem item);
	public boolean isEditable();
}
