/*
 * Decodes the getCartContents reply. A Cart comes from slot 0 and three exception kinds from slots
 * 1 to 3. Each is decoded only from a struct field, and all other fields are skipped, so unfilled
 * slots remain null after read returns.
 */
package com.evernote.commerce;

final class GetCartContentsResult {

    /**
     * Holds the Cart read from slot 0, or null if none arrived.
     */
    Cart result;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    private GetCartContentsResult() {}

    /**
     * The marker is ignored. This constructor only exposes the private one inside the package.
     */
    GetCartContentsResult(byte marker) {
        this();
    }

    public final void read(com.evernote.thrift.protocol.TProtocol protocol) throws com.evernote.thrift.TException {
        protocol.d();
        for (; ; ) {
            com.evernote.thrift.protocol.TField field = protocol.e();
            // The loop ends only at a field.b of 0, and each field before it is either stored or
            // skipped.
            if (field.b == 0) {
                break;
            }
            Cart cart;
            switch (field.c) {
                default:
                    break;
                case 0:
                    // Slot 0 is stored only as a struct. The Cart is assigned before its read, so
                    // a failure partway leaves a partly read Cart in result.
                    if (field.b == 12) {
                        this.result = (cart = new Cart());
                        cart.read(protocol);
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
