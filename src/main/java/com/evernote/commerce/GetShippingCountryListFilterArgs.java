/*
 * Turns the getShippingCountryListFilter arguments into protocol output. An optional String token
 * goes under id 1 and a long cart version under id 2, written in id order and followed by
 * protocol.b().
 */
package com.evernote.commerce;

final class GetShippingCountryListFilterArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("getShippingCountryListFilter_args");
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    /**
     * Code 10 marks the long, and id 2 puts it after the token.
     */
    private static final com.evernote.thrift.protocol.TField CART_VERSION_ID_FIELD_DESC = new com.evernote.thrift.protocol.TField("cartVersionId", (byte) 10, (short) 2);
    private String authenticationToken;
    private long cartVersionId;

    public GetShippingCountryListFilterArgs(String authenticationToken, long cartVersionId) {
        this.authenticationToken = authenticationToken;
        this.cartVersionId = cartVersionId;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // Only the token can be missing; when it is null, its field and header are both left out.
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        // Always written, because the long field has no absent state; a cart version of 0 still
        // appears as field 2.
        protocol.writeFieldBegin(CART_VERSION_ID_FIELD_DESC);
        long l = this.cartVersionId;
        protocol.writeI64(l);
        protocol.b();
    }
}
