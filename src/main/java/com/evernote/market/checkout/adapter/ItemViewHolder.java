/*
 * Holds the views of one cart item row so a reused row can be rebound without finding them again;
 * selected is a plain flag carried with the row.
 */
package com.evernote.market.checkout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.market.checkout.view.SensibleSpinner;

/**
* A view-holder pattern class for cart items.
*/
public final class ItemViewHolder {
	public ImageView imageView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView priceView;
	public TextView totalView;
	public SensibleSpinner quantitySpinner;
	public View divider;
	public boolean selected;
}
