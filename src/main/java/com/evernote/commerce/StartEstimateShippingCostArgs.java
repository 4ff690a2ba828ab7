package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TStruct;

/**
 * Argument struct with no token field; the cart and the address are both optional nested structs.
 */
final class StartEstimateShippingCostArgs
{
  private static final TStruct STRUCT_DESC = new TStruct("startEstimateShippingCost_args");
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
    TStruct structDesc = STRUCT_DESC;
    if (cart != null)
    {
      protocol.writeFieldBegin(CART_FIELD_DESC);
      cart.write(protocol);
    }
    // The address is serialized through writeFields, and only when it is non-null.
    if (shippingAddress != null)
    {
      protocol.writeFieldBegin(SHIPPING_ADDRESS_FIELD_DESC);
      shippingAddress.writeFields(protocol);
    }
    protocol.b();
  }
}
