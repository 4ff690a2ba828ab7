/*
 * Turns the arguments of an addUserPaymentMethod call into protocol output. The constructor stores
 * a token and a PaymentMethod, and write emits each non-null one as a field, then ends with
 * protocol.b().
 */
package com.evernote.commerce;

final class AddUserPaymentMethodArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("addUserPaymentMethod_args");
    /**
     * Field id 1 with type code 11, the code every String field in these argument classes uses.
     */
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    /**
     * Field id 2 with type code 12; the PaymentMethod's own fields follow this header, written by
     * the struct itself.
     */
    private static final com.evernote.thrift.protocol.TField PAYMENT_METHOD_FIELD_DESC = new com.evernote.thrift.protocol.TField("paymentMethod", (byte) 12, (short) 2);
    private String authenticationToken;
    private PaymentMethod paymentMethod;

    public AddUserPaymentMethodArgs(String authenticationToken, PaymentMethod paymentMethod) {
        this.authenticationToken = authenticationToken;
        this.paymentMethod = paymentMethod;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // A null token is left out entirely, header included, so the stream then has no field 1.
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        if (this.paymentMethod != null) {
            protocol.writeFieldBegin(PAYMENT_METHOD_FIELD_DESC);
            PaymentMethod method = this.paymentMethod;
            // The nested struct writes onto the same protocol, so its output comes right after the
            // field header written above.
            method.write(protocol);
        }
        protocol.b();
    }
}
