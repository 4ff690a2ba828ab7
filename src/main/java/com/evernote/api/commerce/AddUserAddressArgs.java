/*
 * Packs the token and address for one addUserAddress request and writes them to an output
 * protocol. CommerceClient creates one per call and calls write right after sending the message.
 * Each argument is written only when it is non-null, so a null address leaves that field out of
 * the request.
 */
package com.evernote.api.commerce;

import com.evernote.thrift.protocol.TProtocol;

final class AddUserAddressArgs {
    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("addUserAddress_args");
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    private static final com.evernote.thrift.protocol.TField USER_ADDRESS_FIELD_DESC = new com.evernote.thrift.protocol.TField("userAddress", (byte) 12, (short) 2);

    private String authenticationToken;
    private UserAddress userAddress;

    public AddUserAddressArgs(String authenticationToken, UserAddress userAddress) {
        this.authenticationToken = authenticationToken;
        this.userAddress = userAddress;
    }

    public final void write(TProtocol oprot) {
        com.evernote.thrift.header.StringValue structDesc = STRUCT_DESC;

        if (authenticationToken != null) {
            oprot.a(AUTHENTICATION_TOKEN_FIELD_DESC);
            oprot.a(authenticationToken);
        }

        if (userAddress != null) {
            oprot.a(USER_ADDRESS_FIELD_DESC);
            // Only the address's own fields are emitted here, through writeFields, so UserAddress
            // controls its nested layout.
            userAddress.writeFields(oprot);
        }

        oprot.b();
    }
}
