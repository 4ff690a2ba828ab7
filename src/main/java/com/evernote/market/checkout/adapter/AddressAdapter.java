/*
 * Spinner adapter over a list of user addresses that always ends with one extra footer row for
 * adding an address. The closed view and the drop-down view both go through bindView, which fills
 * a row from its AddressViewHolder. The footer shows a shipping or billing prompt depending on
 * billing mode. Outside billing mode, each real address row shows a delete area whose click passes
 * the address id to the registered AddressSelectionListener through an AddressClickListener.
 */
package com.evernote.market.checkout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.commerce.UserAddress;

import java.util.ArrayList;
import java.util.List;

public final class AddressAdapter extends BaseAdapter implements SpinnerAdapter {

    private LayoutInflater inflater;

    private List<UserAddress> addresses;

    /**
     * Set once by enableBillingMode and never cleared. It changes the footer text and hides the
     * delete areas.
     */
    private boolean billing;

    /**
     * AddressClickListener reads this at click time, so a listener set after the rows are bound
     * still receives clicks.
     */
    AddressSelectionListener listener;

    public AddressAdapter(Context context, List<UserAddress> addresses) {
        this.inflater = LayoutInflater.from(context);
        setAddresses(addresses);
    }

    public final void enableBillingMode() {
        this.billing = true;
    }

    public final void setAddresses(List<UserAddress> addresses) {
        // A null list becomes an empty one, so getCount and getItem never dereference null. With
        // no addresses the adapter still shows the footer row.
        this.addresses = addresses != null ? addresses : new ArrayList<UserAddress>();
    }

    @Override
    public final int getCount() {
        return this.addresses.size() + 1; // add one for footer item in list
    }

    @Override
    public final Object getItem(int position) {
        // The footer position lies past the last address and returns null. With two addresses,
        // position 2 yields null and is drawn as the add row.
        if (position >= this.addresses.size()){
            return null;
        }
        return this.addresses.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, R.layout.checkout_address);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, R.layout.checkout_address_dropdown);
    }

    private View bindView(int position, View convertView, ViewGroup parent, int resId) {
        // Inflation and child lookups happen once per row view; recycled views carry their holder
        // as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);

            AddressViewHolder holder = new AddressViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.addressView = (TextView) convertView.findViewById(R.id.address);
            holder.secondAddressView = (TextView) convertView.findViewById(R.id.second_address);
            holder.cityAreaView = (TextView) convertView.findViewById(R.id.city_area);
            holder.deleteArea = convertView.findViewById(R.id.delete_area);
            convertView.setTag(holder);
        }

        AddressViewHolder holder = (AddressViewHolder) convertView.getTag();

        // add the address lines
        int visibility = View.VISIBLE;
        int deleteVisibility = View.GONE;
        UserAddress address = (UserAddress) getItem(position);
        if(address != null) {
            // Builds the third line. For example, city Springfield, state IL, postal code 62701
            // and country US give "Springfield, IL 62701 US". An empty state or postal code also
            // drops its separator.
            StringBuilder cityAreaBuilder = new StringBuilder(address.getCity());
            String state = address.getState();
            if (!TextUtils.isEmpty(state)) {
                cityAreaBuilder.append(", ").append(address.getState());
            }
            String postalCode = address.getPostalCode();
            if (!TextUtils.isEmpty(postalCode)) {
                cityAreaBuilder.append(" ").append(address.getPostalCode());
            }
            cityAreaBuilder.append(" ").append(address.getCountry());
            String cityArea = cityAreaBuilder.toString();

            // Visibility is set in both branches because a recycled row may still show an earlier
            // address's second line.
            String address2 = address.getAddress2();
            if (!TextUtils.isEmpty(address2)) {
                holder.secondAddressView.setVisibility(View.VISIBLE);
                holder.secondAddressView.setText(address2);
            } else {
                holder.secondAddressView.setVisibility(View.GONE);
            }

            holder.nameView.setText(address.getName());
            holder.addressView.setText(address.getAddress1());
            holder.cityAreaView.setText(cityArea);
        } else {
            int resourceId = R.string.add_shipping_address;
            if (billing) {
                resourceId = R.string.add_billing_address;
            }
            holder.addressView.setText(resourceId);
            // don't show address 2 or city / area
            holder.secondAddressView.setVisibility(View.GONE);
            // The footer hides the name and city lines through the shared visibility value below.
            visibility = View.GONE;
        }

        holder.nameView.setVisibility(visibility);
        holder.cityAreaView.setVisibility(visibility);

        // In billing mode deleteVisibility stays GONE. Otherwise it follows visibility, so the
        // footer row hides its delete area too.
        if (!billing) {
            // the delete option is only shown outside billing mode
            deleteVisibility = visibility;
        }

        // A layout without a delete area is tolerated.
        if (holder.deleteArea != null) {
            holder.deleteArea.setVisibility(deleteVisibility);
            if (address != null && deleteVisibility == View.VISIBLE) {
                // The listener gets the address's getUserId value, not the row position.
                int addressId = address.getUserId();
                holder.deleteArea.setOnClickListener(new AddressClickListener(AddressAdapter.this,
                    addressId));
            }
        }

        return convertView;
    }

    public final void setOnAddressSelectedListener(AddressSelectionListener listener) {
        this.listener = listener;
    }

}
