package com.evernote.market.checkout.adapter;

import android.widget.TextView;

public final class ShippingMethodViewHolder {
	/**
	 * Set once when the row is inflated, then reused for every bind.
	 */
	public TextView methodName;
}
