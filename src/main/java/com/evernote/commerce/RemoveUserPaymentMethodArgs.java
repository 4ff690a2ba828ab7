/*
 * Serializes the arguments for removing a stored payment method: the authentication token as
 * string field 1 and the payment method id as i32 field 2. write emits them in id order.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class RemoveUserPaymentMethodArgs
{
  private static final StringValue STRUCT_DESC = new StringValue("removeUserPaymentMethod_args");
  private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte)11, (short)1);
  private static final TField PAYMENT_METHOD_ID_FIELD_DESC = new TField("paymentMethodId", (byte)8, (short)2);
  private String authenticationToken;
  private int paymentMethodId;

  public RemoveUserPaymentMethodArgs(String authenticationToken, int paymentMethodId)
  {
    this.authenticationToken = authenticationToken;
    this.paymentMethodId = paymentMethodId;
  }

  public final void write(TProtocol protocol)
  {
    StringValue structDesc = STRUCT_DESC;
    // Only a non-null token is written. The primitive id has no unset state, so every call writes
    // it, even when it is 0 or negative.
    if (authenticationToken != null)
    {
      protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
      protocol.writeString(authenticationToken);
    }
    protocol.writeFieldBegin(PAYMENT_METHOD_ID_FIELD_DESC);
    protocol.writeI32(paymentMethodId);
    protocol.b();
  }
}
