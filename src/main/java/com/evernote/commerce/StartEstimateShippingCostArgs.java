/*
 * Serializes the arguments for starting a shipping cost estimate: the Cart as struct field 1 and
 * the shipping UserAddress as struct field 2. Each is written through its own write method. Unlike
 * the other argument classes here, it carries no authentication token.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class StartEstimateShippingCostArgs
{
  private static final StringValue STRUCT_DESC = new StringValue("startEstimateShippingCost_args");
  private static final TField CART_FIELD_DESC = new TField("cart", (byte)12, (short)1);
  private static final TField SHIPPING_ADDRESS_FIELD_DESC = new TField("shippingAddress", (byte)12, (short)2);
  private Cart cart;
  private UserAddress shippingAddress;

  public StartEstimateShippingCostArgs(Cart cart, UserAddress shippingAddress)
  {
    this.cart = cart;
    this.shippingAddress = shippingAddress;
  }

  public final void write(TProtocol protocol)
  {
    StringValue structDesc = STRUCT_DESC;
    // A null cart leaves field 1 out; the address check below runs independently of it.
    if (cart != null)
    {
      protocol.writeFieldBegin(CART_FIELD_DESC);
      cart.write(protocol);
    }
    // The address is serialized only when it is non-null.
    if (shippingAddress != null)
    {
      protocol.writeFieldBegin(SHIPPING_ADDRESS_FIELD_DESC);
      shippingAddress.write(protocol);
    }
    protocol.b();
  }
}
