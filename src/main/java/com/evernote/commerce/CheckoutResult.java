/*
 * Wraps one Order read from a Thrift protocol. read is the only code here that assigns it, and
 * equals treats a missing order as equal only to another missing order.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class CheckoutResult implements TBase<CheckoutResult> {
    private static final StringValue STRUCT_DESC = new StringValue("CheckoutResult");
    private static final TField ORDER_DESC = new TField("order", (byte) 12, (short) 1);
    private Order order;

    public final Order getOrder() {
        return this.order;
    }

    private boolean isSetOrder() {
        return this.order != null;
    }

    /**
     * Delegates to Order.equals when both sides hold an order. A null on only one side makes them
     * unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CheckoutResult)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CheckoutResult that = (CheckoutResult) obj;
        boolean this_present_order = isSetOrder();
        boolean that_present_order = that.isSetOrder();
        if ((this_present_order || that_present_order) && (!this_present_order || !that_present_order || !this.order.equals(that.order))) {
            return false;
        }
        return true;
    }

    /**
     * A constant hash, consistent with equals for every pair of instances.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Field 1 with struct type 12 builds a fresh Order, which then consumes its own nested fields
     * from the same protocol. A repeated field 1 replaces the earlier order.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // a field of type 0 marks the end of the struct
            if (field.type == (byte) 0) {
                return;
            }
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.order = new Order();
                    this.order.read(iprot);
                    break;
                // Any other id, or field 1 with a wrong type, is skipped and leaves order
                // unchanged.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }
}
