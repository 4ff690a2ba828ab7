/*
 * Turns the getPaymentEncryptionKey arguments into protocol output. A single optional String token
 * is written under id 1, and protocol.b() follows.
 */
package com.evernote.commerce;

final class GetPaymentEncryptionKeyArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("getPaymentEncryptionKey_args");
    /**
     * Type code 11 for a String, and id 1.
     */
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    private String authenticationToken;

    public GetPaymentEncryptionKeyArgs(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // A null token is left out entirely. Only protocol.b() is then called.
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        protocol.b();
    }
}
