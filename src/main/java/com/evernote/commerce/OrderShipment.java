/*
 * Holds one shipment of an order as a Thrift struct that can be decoded from a TProtocol and
 * compared field by field. There is no encoding method, so instances are filled only by read. read
 * walks the stream field by field and routes each field id to its member. It builds nested
 * ShipmentItem objects through their own read and maps the status integer through
 * ShipmentStatus.findByValue. Every member is an object reference, so presence is a plain non-null
 * test, and equals treats a null member as an absent field.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

import java.util.ArrayList;
import java.util.List;

public final class OrderShipment implements TBase<OrderShipment> {

    private static final StringValue STRUCT_DESC = new StringValue("OrderShipment");

    /**
     * Each descriptor pairs a member with its wire type code and field id. These are the ids read
     * switches on, and trackingNumber uses id 1 even though it is declared last.
     */
    private static final TField SHIPMENT_ITEMS_FIELD_DESC = new TField("shipmentItems", (byte) 15, (short) 2);
    private static final TField SHIPMENT_STATUS_FIELD_DESC = new TField("shipmentStatus", (byte) 8, (short) 3);
    private static final TField TRACKING_NUMBERS_FIELD_DESC = new TField("trackingNumbers", (byte) 15, (short) 4);
    private static final TField TRACKING_NUMBER_URLS_FIELD_DESC = new TField("trackingNumberUrls", (byte) 15, (short) 5);
    private static final TField CARRIERS_FIELD_DESC = new TField("carriers", (byte) 15, (short) 6);
    private static final TField TRACKING_NUMBER_FIELD_DESC = new TField("trackingNumber", (byte) 11, (short) 1);

    /**
     * Decoded items in stream order. It stays null until field 2 arrives, while a list of zero
     * items is non-null and so counts as present.
     */
    private List<ShipmentItem> shipmentItems;
    /**
     * Null both when field 3 never arrived and when its integer matched no ShipmentStatus
     * constant.
     */
    private ShipmentStatus shipmentStatus;
    private List<String> trackingNumbers;
    private List<String> trackingNumberUrls;
    private List<String> carriers;
    private String trackingNumber;

    public OrderShipment() {
    }

    /**
     * These presence checks are null tests, and equals relies on them to tell an absent field from
     * a present one.
     */
    private boolean hasShipmentItems() {
        return shipmentItems != null;
    }

    private boolean hasShipmentStatus() {
        return shipmentStatus != null;
    }

    private boolean hasTrackingNumbers() {
        return trackingNumbers != null;
    }

    private boolean hasTrackingNumberUrls() {
        return trackingNumberUrls != null;
    }

    private boolean hasCarriers() {
        return carriers != null;
    }

    private boolean hasTrackingNumber() {
        return trackingNumber != null;
    }

    @Override
    public final boolean equals(Object that) {
        boolean areEqual;

        if (!(that instanceof OrderShipment)) {
            areEqual = false;
        } else if (this == that) {
            // Optimize for reflective case
            areEqual = true;
        } else {
            // Proper equality check
            OrderShipment f_that = (OrderShipment) that;
            boolean f_this_shipmentItems = hasShipmentItems();
            boolean f_that_shipmentItems = f_that.hasShipmentItems();
            // Fails when at least one side has shipmentItems and the two are not both present with
            // equal contents. List.equals compares element by element using ShipmentItem.equals.
            if ((f_this_shipmentItems || f_that_shipmentItems) &&
                    !(f_this_shipmentItems && f_that_shipmentItems && shipmentItems.equals(f_that.shipmentItems))) {
                areEqual = false;
            } else {
                boolean f_this_shipmentStatus = hasShipmentStatus();
                boolean f_that_shipmentStatus = f_that.hasShipmentStatus();
                // Two statuses that both decoded to null count as equally absent, even if their
                // wire codes differed.
                if ((f_this_shipmentStatus || f_that_shipmentStatus) &&
                        !(f_this_shipmentStatus && f_that_shipmentStatus && shipmentStatus.equals(f_that.shipmentStatus))) {
                    areEqual = false;
                } else {
                    boolean f_this_trackingNumbers = hasTrackingNumbers();
                    boolean f_that_trackingNumbers = f_that.hasTrackingNumbers();
                    // trackingNumbers, trackingNumberUrls and carriers compare as ordered lists,
                    // so the same strings in another order make the shipments unequal.
                    if ((f_this_trackingNumbers || f_that_trackingNumbers) &&
                            !(f_this_trackingNumbers && f_that_trackingNumbers &&
                                    trackingNumbers.equals(f_that.trackingNumbers))) {
                        areEqual = false;
                    } else {
                        boolean f_this_trackingNumberUrls = hasTrackingNumberUrls();
                        boolean f_that_trackingNumberUrls = f_that.hasTrackingNumberUrls();
                        if ((f_this_trackingNumberUrls || f_that_trackingNumberUrls) &&
                                !(f_this_trackingNumberUrls && f_that_trackingNumberUrls &&
                                        trackingNumberUrls.equals(f_that.trackingNumberUrls))) {
                            areEqual = false;
                        } else {
                            boolean f_this_carriers = hasCarriers();
                            boolean f_that_carriers = f_that.hasCarriers();
                            if ((f_this_carriers || f_that_carriers) &&
                                    !(f_this_carriers && f_that_carriers && carriers.equals(f_that.carriers))) {
                                areEqual = false;
                            } else {
                                boolean f_this_trackingNumber = hasTrackingNumber();
                                boolean f_that_trackingNumber = f_that.hasTrackingNumber();
                                if ((f_this_trackingNumber || f_that_trackingNumber) &&
                                        !(f_this_trackingNumber && f_that_trackingNumber &&
                                                trackingNumber.equals(f_that.trackingNumber))) {
                                    areEqual = false;
                                } else {
                                    areEqual = true;
                                }
                            }
                        }
                    }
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
     * Fills this instance in place. Members whose fields are not in the stream keep their current
     * values, so reading into a used instance can mix old and new data. A field that repeats in
     * the stream overwrites the earlier one.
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

            // Each case stores its field only when the wire type matches the expected one and
            // skips the value otherwise. A field sent with an unexpected type therefore leaves the
            // member unchanged instead of being misread.
            switch (field.id) {
                case 1:
                    if (field.type == (byte) 11) {
                        trackingNumber = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == (byte) 15) {
                        // The announced count both sizes the new list and bounds the loop; a count
                        // of 0 yields an empty, non-null list.
                        TypedSize _list1 = iprot.readListBegin();
                        shipmentItems = new ArrayList<ShipmentItem>(_list1.size);
                        for (int _i3 = 0; _i3 < _list1.size; _i3++) {
                            ShipmentItem _value2;
                            // A fresh ShipmentItem decodes itself from the current protocol
                            // position before it is appended.
                            _value2 = new ShipmentItem();
                            _value2.read(iprot);

                            shipmentItems.add(_value2);
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == (byte) 8) {
                        // An integer with no matching constant, such as 99, becomes null here,
                        // which leaves the status absent.
                        shipmentStatus = ShipmentStatus.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == (byte) 15) {
                        TypedSize _list4 = iprot.readListBegin();
                        trackingNumbers = new ArrayList<String>(_list4.size);
                        for (int _i6 = 0; _i6 < _list4.size; _i6++) {
                            String _value5;
                            _value5 = iprot.readString();

                            trackingNumbers.add(_value5);
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == (byte) 15) {
                        TypedSize _list7 = iprot.readListBegin();
                        trackingNumberUrls = new ArrayList<String>(_list7.size);
                        for (int _i9 = 0; _i9 < _list7.size; _i9++) {
                            String _value8;
                            _value8 = iprot.readString();

                            trackingNumberUrls.add(_value8);
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    if (field.type == (byte) 15) {
                        TypedSize _list10 = iprot.readListBegin();
                        carriers = new ArrayList<String>(_list10.size);
                        for (int _i12 = 0; _i12 < _list10.size; _i12++) {
                            String _value11;
                            _value11 = iprot.readString();

                            carriers.add(_value11);
                        }
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Unknown ids are skipped whole, so streams that carry extra fields still decode.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }

}
