/*
 * Decodes the getPaymentEncryptionKey reply. Unlike the other result classes here, slot 0 holds a
 * String, not a struct. Slots 1 to 3 carry the same three exception structs as elsewhere, and any
 * field with another id or code is skipped.
 */
package com.evernote.commerce;

final class GetPaymentEncryptionKeyResult {

    /**
     * The String from slot 0, or null if none arrived. A repeated slot 0 overwrites it.
     */
    String result;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    private GetPaymentEncryptionKeyResult() {}

    /**
     * The marker byte is unused. The constructor only forwards to the private one.
     */
    GetPaymentEncryptionKeyResult(byte marker) {
        this();
    }

    public final void read(com.evernote.thrift.protocol.TProtocol protocol) throws com.evernote.thrift.TException {
        protocol.d();
        for (; ; ) {
            com.evernote.thrift.protocol.TField field = protocol.e();
            // A zero field.b is the only way out of the loop.
            if (field.b == 0) {
                break;
            }
            switch (field.c) {
                default:
                    break;
                case 0:
                    // Slot 0 is accepted only with code 11, the code the argument classes give
                    // their String fields. Any other code goes to the skip.
                    if (field.b == 11) {
                        // The String comes straight from protocol.o(); no struct is built for it.
                        this.result = protocol.o();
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
