/*
 * Decodes one line of a shipment, a sku string and an integer quantity, from a TProtocol and
 * compares such lines. sku presence is a null test, while quantity uses a flag in __isset_array
 * that read raises when field 2 arrives.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class ShipmentItem implements TBase<ShipmentItem> {

    private static final StringValue STRUCT_DESC = new StringValue("ShipmentItem");

    private static final TField SKU_FIELD_DESC = new TField("sku", (byte) 11, (short) 1);
    private static final TField QUANTITY_FIELD_DESC = new TField("quantity", (byte) 8, (short) 2);

    private String sku;
    /**
     * Holds 0 until read stores a value. The isset flag, not the number, records whether it was
     * received, so a decoded 0 still counts as present.
     */
    private int quantity;

    // isset states
    private boolean[] __isset_array = new boolean[1];

    public ShipmentItem() {
    }

    private boolean hasSku() {
        return sku != null;
    }

    private boolean isQuantitySet() {
        return __isset_array[0];
    }

    private void setQuantitySet() {
        __isset_array[0] = true;
    }

    @Override
    public final boolean equals(Object that) {
        boolean areEqual;

        if (!(that instanceof ShipmentItem)) {
            areEqual = false;
        } else if (this == that) {
            // Optimize for reflective case
            areEqual = true;
        } else {
            // Proper equality check
            ShipmentItem f_that = (ShipmentItem) that;
            boolean f_this_sku = hasSku();
            boolean f_that_sku = f_that.hasSku();
            if ((f_this_sku || f_that_sku) && !(f_this_sku && f_that_sku && sku.equals(f_that.sku))) {
                areEqual = false;
            } else {
                boolean f_this_quantity = isQuantitySet();
                boolean f_that_quantity = f_that.isQuantitySet();
                if ((f_this_quantity || f_that_quantity) && !(f_this_quantity && f_that_quantity && quantity == f_that.quantity)) {
                    areEqual = false;
                } else {
                    areEqual = true;
                }
            }
        }

        return areEqual;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Fills sku and quantity from the stream until the stop marker and skips unknown ids or
     * wrongly typed values. Fields that are not sent keep their earlier values.
     */
    public final void read(TProtocol iprot) throws TException {
        // Read struct beginning
        iprot.readStructBegin();

        while (true) {
            // Read field beginning
            TField field = iprot.readFieldBegin();

            // Check for struct end marker
            if (field.type == (byte) 0) {
                break;
            }

            switch (field.id) {
                case 1:
                    if (field.type == (byte) 11) {
                        sku = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == (byte) 8) {
                        quantity = iprot.readI32();
                        // Raising the flag right after storing makes the quantity count as present
                        // for equals.
                        setQuantitySet();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }

}
