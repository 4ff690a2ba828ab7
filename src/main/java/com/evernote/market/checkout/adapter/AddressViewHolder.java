/*
 * Cached child views of one address row, stored as the row's tag by AddressAdapter.
 */
package com.evernote.market.checkout.adapter;

import android.view.View;
import android.widget.TextView;

public final class AddressViewHolder {

    public TextView nameView;

    public TextView addressView;

    public TextView secondAddressView;

    public TextView cityAreaView;

    public View deleteArea;

}
