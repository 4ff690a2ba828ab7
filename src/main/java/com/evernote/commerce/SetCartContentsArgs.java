/*
 * Serializes the arguments for replacing cart contents: the authentication token as string field 1
 * and the Cart as struct field 2. The Cart is written by delegating to Cart.write.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class SetCartContentsArgs
{
  private static final StringValue STRUCT_DESC = new StringValue("setCartContents_args");
  private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte)11, (short)1);
  private static final TField CART_FIELD_DESC = new TField("cart", (byte)12, (short)2);
  private String authenticationToken;
  private Cart cart;

  public SetCartContentsArgs(String authenticationToken, Cart cart)
  {
    this.authenticationToken = authenticationToken;
    this.cart = cart;
  }

  public final void write(TProtocol protocol)
  {
    StringValue structDesc = STRUCT_DESC;
    if (authenticationToken != null)
    {
      protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
      protocol.writeString(authenticationToken);
    }
    // A null cart leaves field 2 out entirely rather than writing an empty struct.
    if (cart != null)
    {
      protocol.writeFieldBegin(CART_FIELD_DESC);
      cart.write(protocol);
    }
    protocol.b();
  }
}
