/*
 * Turns the estimateCartCheckoutCost arguments into protocol output. It has the same layout as the
 * checkout arguments: an optional token under id 1, a cart version under id 2, then protocol.b().
 */
package com.evernote.commerce;

final class EstimateCartCheckoutCostArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("estimateCartCheckoutCost_args");
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    /**
     * Code 10 with id 2 is the descriptor for the 64-bit cart version.
     */
    private static final com.evernote.thrift.protocol.TField CART_VERSION_ID_FIELD_DESC = new com.evernote.thrift.protocol.TField("cartVersionId", (byte) 10, (short) 2);
    private String authenticationToken;
    private long cartVersionId;

    public EstimateCartCheckoutCostArgs(String authenticationToken, long cartVersionId) {
        this.authenticationToken = authenticationToken;
        this.cartVersionId = cartVersionId;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // When the token is null, nothing is written for id 1.
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        // The version is written every time, because a primitive long cannot be absent. A value of
        // 0 still produces field 2.
        protocol.writeFieldBegin(CART_VERSION_ID_FIELD_DESC);
        long l = this.cartVersionId;
        protocol.writeI64(l);
        protocol.b();
    }
}
