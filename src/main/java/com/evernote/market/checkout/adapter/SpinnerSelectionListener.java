/*
 * Turns a quantity spinner selection into a cart update, where the selected position is the new
 * quantity for the CartItem kept as the spinner's tag. It ignores SensibleSpinner selections not
 * marked as user-touched, and quantities that did not change. Otherwise any unavailable-SKU entry
 * for the item is removed, and a copy with the new quantity goes to the CartAdapter's change
 * listener.
 */
package com.evernote.market.checkout.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.evernote.commerce.CartItem;
import com.evernote.market.checkout.view.SensibleSpinner;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener{
	final CartAdapter owner;
	SpinnerSelectionListener(CartAdapter owner){
		this.owner = owner;
	}
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent instanceof SensibleSpinner){
			SensibleSpinner spinner = (SensibleSpinner)parent;
			if(!spinner.isUserTouched())
				return;
		}
		Object maybe = parent.getTag();
		if(maybe == null || !(maybe instanceof CartItem))
			return;
		CartItem item = (CartItem)maybe;
		// The unavailable flag is read before the quantity check, so the entry is removed only on
		// a real change; selecting position 2 for an item with quantity 2 keeps it.
		boolean set = false;
		if(owner.unavailableSkus != null && 
				owner.unavailableSkus.get(item.getSku()) != null)
			set = true;
		// Nothing to do unless the quantity actually changed.
		if(item.getQuantity() == position)
			return;
		if(set){
			owner.unavailableSkus.remove(item.getSku());
		}
		// The tagged item stays as it is; the listener gets a copy.
		CartItem updated = new CartItem(item);
		updated.setQuantity(position);
		if(owner.changeListener != null){
			owner.changeListener.updateCartItem(updated);
		}
	}
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
