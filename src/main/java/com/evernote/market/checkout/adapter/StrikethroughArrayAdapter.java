/*
 * Array adapter over quantity labels using the cart_item_quantity layout, able to draw each
 * closed-view row struck through. The flag is read in every getView call, so it affects only rows
 * bound after it is set.
 */
package com.evernote.market.checkout.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evernote.R;

/**
* Simple array adapter that lets the caller specify whether to create
* strikethrough views for the entries.
*/
final class StrikethroughArrayAdapter extends ArrayAdapter<CharSequence>{
	final CartAdapter owner;
	private boolean strikeThrough = false;
	public StrikethroughArrayAdapter(CartAdapter owner, Context context, CharSequence[] objects){
		super(context, R.layout.cart_item_quantity, objects);
		this.owner = owner;
	}
	public final void setStrikeThrough(boolean strikeThrough){
		this.strikeThrough = strikeThrough;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		View result = super.getView(position, convertView, parent);
		// The bit is set or cleared on every bind because reused views keep their old paint flags;
		// other flags are kept. Drop-down rows do not pass through here.
		if(result instanceof TextView){
			TextView tv = (TextView)result;
			if(strikeThrough)
				tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			else
				tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return result;
	}
}
