/*
 * Turns the getCartContents arguments into protocol output. There is one optional String token
 * under id 1, followed by protocol.b().
 */
package com.evernote.commerce;

final class GetCartContentsArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("getCartContents_args");
    /**
     * Type code 11 and id 1, the same token descriptor used throughout these argument classes.
     */
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    private String authenticationToken;

    public GetCartContentsArgs(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // With a null token the output holds no fields at all, only the protocol.b() call.
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        protocol.b();
    }
}
