/*
 * Supplies rows for a shipping-method spinner, each showing a localized name for the method's
 * service level. The closed view and the drop-down differ only in layout. Both inflate when
 * needed, keep the label in a ShippingMethodViewHolder tag and rebind it. The caller's list is
 * used directly rather than copied.
 */
package com.evernote.market.checkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.commerce.ShippingServiceLevelDetail;

import java.util.ArrayList;
import java.util.List;

/**
* Adapter for ShippingMethod objects, so they can be bound to the spinner view.
*/
public final class ShippingMethodAdapter extends BaseAdapter implements SpinnerAdapter{
	private List<ShippingServiceLevelDetail> shippingMethods;
	private Context context;
	private LayoutInflater inflater;
	public ShippingMethodAdapter(Context context, List<ShippingServiceLevelDetail> shippingMethods){
		// Make sure that the list is initialized.
		this.context = context;
		inflater = LayoutInflater.from(context);
		setShippingMethods(shippingMethods);
	}
	private void setShippingMethods(List<ShippingServiceLevelDetail> shippingMethods){
		// A null list becomes a new empty one, so getCount returns 0 instead of failing.
		this.shippingMethods = shippingMethods == null ? new ArrayList<ShippingServiceLevelDetail>() : shippingMethods; 
	}
	@Override
	public final int getCount() {
		return shippingMethods.size();
	}
	@Override
	public final Object getItem(int position) {
		// Positions at or past the size give null; bindView reads the list directly without this
		// check.
		return position >= shippingMethods.size() ? null : shippingMethods.get(position);
	}
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, R.layout.checkout_shipping_method);
	}
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent){
		return bindView(position, convertView, parent, R.layout.checkout_shipping_method_dropdown);
	}
	/**
	 * layoutId is only used when inflating; a reused view keeps the layout it was built with.
	 */
	private View bindView(int position, View convertView, ViewGroup parent, int layoutId){
		if(convertView == null){
			convertView = inflater.inflate(layoutId, parent, false);
			ShippingMethodViewHolder smvh = new ShippingMethodViewHolder();
			smvh.methodName = (TextView)convertView.findViewById(R.id.method);
			convertView.setTag(smvh);
		}
		// Show the name of the shipping level, or the raw level if it's unknown.
		ShippingMethodViewHolder smvh = (ShippingMethodViewHolder)convertView.getTag();
		ShippingServiceLevelDetail ssld = shippingMethods.get(position);
		// -1 marks a level with no case here, and the label then falls back to the level's own
		// string form.
		int id = -1;
		switch(ssld.getLevel()){
		case ONE_DAY_SHIPPING:
			id = R.string.one_day_shipping;
			break;
		case TWO_DAY_SHIPPING:
			id = R.string.two_day_shipping;
			break;
		case GROUND_SHIPPING:
			id = R.string.ground_shipping;
			break;
		case ECONOMY_INTL_SHIPPING:
			id = R.string.economy_intl_shipping;
			break;
		case INTL_SHIPPING:
			id = R.string.intl_shipping;
			break;
		case PREMIUM_INTL_SHIPPING:
			id = R.string.premium_intl_shipping;
			break;
		case PLUS_INTL_SHIPPING:
			id = R.string.plus_intl_shipping;
			break;
		}
		String method = id >= 0 ? context.getString(id) : ""+ssld.getLevel();
		smvh.methodName.setText(method);
		return convertView;
	}
}
