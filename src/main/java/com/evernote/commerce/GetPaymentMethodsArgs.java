/*
 * Turns the getPaymentMethods arguments into protocol output. There is one optional String token
 * under id 1, then protocol.b().
 */
package com.evernote.commerce;

final class GetPaymentMethodsArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("getPaymentMethods_args");
    /**
     * Id 1 with type code 11, matching the token descriptors in the other argument classes.
     */
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    private String authenticationToken;

    public GetPaymentMethodsArgs(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // When the token is null, nothing precedes protocol.b().
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        protocol.b();
    }
}
