/*
 * Cached views of one payment-method row; spacer, deleteButton and cardImage are filled only for
 * drop-down rows.
 */
package com.evernote.market.checkout.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class PaymentMethodViewHolder{
	public TextView method;
	public TextView deleteButton;
	public View spacer;
	public ImageView cardImage;
	public TextView[] digits;
}
