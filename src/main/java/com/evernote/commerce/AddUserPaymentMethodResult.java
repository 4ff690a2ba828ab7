/*
 * Decodes the reply to addUserPaymentMethod. read walks the incoming fields and stores each one by
 * field.c: slot 0 goes to result, and slots 1 to 3 go to the three exception fields. Any slot it
 * never meets stays null.
 */
package com.evernote.commerce;

final class AddUserPaymentMethodResult {

    /**
     * Stays null until read meets slot 0 holding a struct. A later duplicate replaces the earlier
     * object.
     */
    PaymentMethod result;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    private AddUserPaymentMethodResult() {}

    /**
     * The marker byte is ignored. This package-private constructor only opens the private
     * no-argument one to code in this package.
     */
    AddUserPaymentMethodResult(byte marker) {
        this();
    }

    public final void read(com.evernote.thrift.protocol.TProtocol protocol) throws com.evernote.thrift.TException {
        protocol.d();
        for (; ; ) {
            com.evernote.thrift.protocol.TField field = protocol.e();
            // A field.b of 0 is the only exit from this loop, so read keeps consuming fields until
            // it sees one.
            if (field.b == 0) {
                break;
            }
            PaymentMethod paymentMethod;
            switch (field.c) {
                default:
                    break;
                case 0:
                    // Only the value 12, the struct code the argument classes use, is decoded. Any
                    // other value breaks out of the switch to the skip below, so the field is not
                    // misread.
                    if (field.b == 12) {
                        this.result = (paymentMethod = new PaymentMethod());
                        paymentMethod.read(protocol);
                        continue;
                    }
                    break;
                case 1:
                    if (field.b == 12) {
                        this.userException = new com.evernote.edam.error.UserException();
                        this.userException.read(protocol);
                        continue;
                    }
                    break;
                case 2:
                    if (field.b == 12) {
                        this.systemException = new com.evernote.edam.error.SystemException();
                        this.systemException.read(protocol);
                        continue;
                    }
                    break;
                case 3:
                    if (field.b == 12) {
                        this.marketException = new MarketException();
                        this.marketException.read(protocol);
                        continue;
                    }
                    break;
            }
            // skip unknown fields and fields of an unexpected type
            com.evernote.thrift.protocol.TProtocolUtil.skip(protocol, field.b);
        }
    }
}
