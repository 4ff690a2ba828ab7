/*
 * Serializes the arguments for removing a user address: the authentication token as string field 1
 * and the address id as i32 field 2. The constructor captures both values, and write emits them in
 * id order.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class RemoveUserAddressArgs
{
  private static final StringValue STRUCT_DESC = new StringValue("removeUserAddress_args");
  private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte)11, (short)1);
  private static final TField USER_ADDRESS_ID_FIELD_DESC = new TField("userAddressId", (byte)8, (short)2);
  private String authenticationToken;
  private int userAddressId;

  public RemoveUserAddressArgs(String authenticationToken, int userAddressId)
  {
    this.authenticationToken = authenticationToken;
    this.userAddressId = userAddressId;
  }

  public final void write(TProtocol protocol)
  {
    StringValue structDesc = STRUCT_DESC;
    // A null token is left out of the output. The id is a primitive int with no unset state, so it
    // is always written, even when it is 0.
    if (authenticationToken != null)
    {
      protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
      protocol.writeString(authenticationToken);
    }
    protocol.writeFieldBegin(USER_ADDRESS_ID_FIELD_DESC);
    protocol.writeI32(userAddressId);
    protocol.b();
  }
}
