/*
 * Decodes the checkoutCart reply into one CheckoutResult slot and three exception slots. Each slot
 * is keyed by field.c, from 0 to 3, and is filled only when the field carries a struct. Fields
 * with other ids or other codes are skipped, so read can go past them without failing.
 */
package com.evernote.commerce;

final class CheckoutCartResult {

    /**
     * Null unless slot 0 arrives as a struct. If slot 0 appears twice, the last one read wins.
     */
    CheckoutResult result;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    private CheckoutCartResult() {}

    /**
     * Ignores its marker argument and defers to the private constructor. All four slots start
     * null.
     */
    CheckoutCartResult(byte marker) {
        this();
    }

    public final void read(com.evernote.thrift.protocol.TProtocol protocol) throws com.evernote.thrift.TException {
        protocol.d();
        for (; ; ) {
            com.evernote.thrift.protocol.TField field = protocol.e();
            // Reading stops only here, when field.b is 0. There is no count or limit on how many
            // fields are taken.
            if (field.b == 0) {
                break;
            }
            CheckoutResult checkoutResult;
            switch (field.c) {
                default:
                    break;
                case 0:
                    // The CheckoutResult is stored before it is filled, so if its read throws,
                    // result still holds the partly read object.
                    if (field.b == 12) {
                        this.result = (checkoutResult = new CheckoutResult());
                        checkoutResult.read(protocol);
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
                        // This MarketException comes from this package, unlike the two exceptions
                        // above, which come from the edam error package.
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
