/*
 * Serializes a single authentication token as Thrift string field 1 and then the stop marker; a
 * null token yields only the stop marker, an argument struct with no fields.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class UserAddressesArgs {
    private static final StringValue STRUCT_DESC = new StringValue("getUserAddresses_args");

    private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte) 11, (short) 1);

    private String authenticationToken;

    public UserAddressesArgs(String token) {
        this.authenticationToken = token;
    }

    public final void write(TProtocol oprot) {
        StringValue struct = STRUCT_DESC;
        if (this.authenticationToken != null) {
            oprot.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            oprot.writeString(this.authenticationToken);
        }

        oprot.writeFieldStop();
    }
}
