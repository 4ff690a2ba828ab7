/*
 * Decodes the getPaymentMethods reply. Slot 0 is a list of PaymentMethod structs read one by one
 * into an ArrayList, and slots 1 to 3 are exception structs. Fields with other ids or codes are
 * skipped. Slots that never arrive stay null, so a missing list is null while an empty one is a
 * list of size 0.
 */
package com.evernote.commerce;

import java.util.ArrayList;
import java.util.List;

final class GetPaymentMethodsResult {

    /**
     * Built fresh on each slot 0 list; a second list replaces the first rather than adding to it.
     */
    List<PaymentMethod> result;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    private GetPaymentMethodsResult() {}

    /**
     * Ignores the marker and defers to the private constructor.
     */
    GetPaymentMethodsResult(byte marker) {
        this();
    }

    public final void read(com.evernote.thrift.protocol.TProtocol protocol) throws com.evernote.thrift.TException {
        protocol.d();
        for (; ; ) {
            com.evernote.thrift.protocol.TField field = protocol.e();
            // Reading ends only when field.b is 0.
            if (field.b == 0) {
                break;
            }
            int i;
            switch (field.c) {
                default:
                    break;
                case 0:
                    // Slot 0 is read as a list only when the value is 15. Other values skip the
                    // whole field, elements included.
                    if (field.b == 15) {
                        com.evernote.thrift.header.TypedSize list = protocol.g();
                        // Sized to the count from the stream. For example, a size of 3 reserves
                        // three entries, and a negative size makes the ArrayList constructor throw
                        // IllegalArgumentException.
                        this.result = new ArrayList<>(list.size);
                        // Reads exactly list.size elements, in stream order. Each one is decoded
                        // in full before being added, so the list order matches the wire order.
                        for (i = 0; i < list.size; i++) {
                            PaymentMethod paymentMethod = new PaymentMethod();
                            paymentMethod.read(protocol);
                            this.result.add(paymentMethod);
                        }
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
