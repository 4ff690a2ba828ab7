/*
 * Decodes the estimateCartCheckoutCost reply. Slot 0 gives a CheckoutCost, and slots 1 to 3 give
 * user, system and market exceptions. read fills only the slots it meets as structs and skips
 * every other field, so untouched slots remain null.
 */
package com.evernote.commerce;

final class EstimateCartCheckoutCostResult {

    /**
     * Holds the decoded CheckoutCost. It is null when the reply carried no slot 0 struct.
     */
    CheckoutCost result;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    private EstimateCartCheckoutCostResult() {}

    /**
     * The byte marker has no effect; it only lets package code call the private constructor.
     */
    EstimateCartCheckoutCostResult(byte marker) {
        this();
    }

    public final void read(com.evernote.thrift.protocol.TProtocol protocol) throws com.evernote.thrift.TException {
        protocol.d();
        for (; ; ) {
            com.evernote.thrift.protocol.TField field = protocol.e();
            // A field.b of 0 closes the loop. Fields before it are handled one at a time, in
            // stream order.
            if (field.b == 0) {
                break;
            }
            CheckoutCost checkoutCost;
            switch (field.c) {
                default:
                    break;
                case 0:
                    // If a slot 0 field arrives with a code other than 12, the break leads to the
                    // skip, and result stays as it was.
                    if (field.b == 12) {
                        this.result = (checkoutCost = new CheckoutCost());
                        checkoutCost.read(protocol);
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
                        // The market exception is read in place, through its own read, on the
                        // shared protocol.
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
