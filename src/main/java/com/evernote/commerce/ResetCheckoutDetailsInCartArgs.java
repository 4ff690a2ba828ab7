/*
 * Serializes the single argument of a checkout-details reset, the authentication token as string
 * field 1. write leaves out a null token, so a null token produces a struct with no fields.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class ResetCheckoutDetailsInCartArgs
{
  private static final StringValue STRUCT_DESC = new StringValue("resetCheckoutDetailsInCart_args");
  private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte)11, (short)1);
  private String authenticationToken;

  public ResetCheckoutDetailsInCartArgs(String authenticationToken)
  {
    this.authenticationToken = authenticationToken;
  }

  public final void write(TProtocol protocol)
  {
    StringValue structDesc = STRUCT_DESC;
    if (authenticationToken != null)
    {
      protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
      protocol.writeString(authenticationToken);
    }
    protocol.b();
  }
}
