/*
 * Describes one shipping option: its service level, an estimated delivery window in days, an
 * estimated cost with its currency, and whether it is international. read fills the fields from a
 * Thrift protocol and sets presence flags for the int and boolean fields. equals compares two
 * instances by presence and then value. Object fields, level and currency, count as present when
 * non-null.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class ShippingServiceLevelDetail implements TBase<ShippingServiceLevelDetail> {
    private static final StringValue STRUCT_DESC = new StringValue("ShippingServiceLevelDetail");
    /**
     * The level travels as a 32-bit integer (type 8) and becomes a ShippingMethod on read.
     * international uses type 2, Thrift's boolean.
     */
    private static final TField LEVEL_DESC = new TField("level", (byte) 8, (short) 1);
    private static final TField ESTIMATED_MIN_DELIVERY_DESC = new TField("estimatedMinDeliveryTimeInDays", (byte) 8, (short) 2);
    private static final TField ESTIMATED_MAX_DELIVERY_DESC = new TField("estimatedMaxDeliveryTimeInDays", (byte) 8, (short) 3);
    private static final TField CURRENCY_DESC = new TField("currency", (byte) 11, (short) 4);
    private static final TField ESTIMATED_COST_DESC = new TField("estimatedCost", (byte) 8, (short) 5);
    private static final TField INTERNATIONAL_DESC = new TField("international", (byte) 2, (short) 6);
    private int estimatedCost;
    private int estimatedMaxDeliveryTimeInDays;
    private int estimatedMinDeliveryTimeInDays;
    /**
     * Presence flags: 0 estimatedMinDeliveryTimeInDays, 1 estimatedMaxDeliveryTimeInDays, 2
     * estimatedCost, 3 international. Without index 3, a received false could not be told apart
     * from an unset international.
     */
    private boolean[] isSetFlags = new boolean[4];
    private boolean international;
    private ShippingMethod level;
    private String currency;

    /**
     * Returns null when no level was read.
     */
    public final ShippingMethod getLevel() {
        return this.level;
    }

    private boolean isSetLevel() {
        return this.level != null;
    }

    private boolean isSetEstimatedMinDeliveryTimeInDays() {
        return this.isSetFlags[0];
    }

    private void setEstimatedMinDeliveryTimeInDaysIsSet() {
        this.isSetFlags[0] = true;
    }

    private boolean isSetEstimatedMaxDeliveryTimeInDays() {
        return this.isSetFlags[1];
    }

    private void setEstimatedMaxDeliveryTimeInDaysIsSet() {
        this.isSetFlags[1] = true;
    }

    private boolean isSetCurrency() {
        return this.currency != null;
    }

    private boolean isSetEstimatedCost() {
        return this.isSetFlags[2];
    }

    private void setEstimatedCostIsSet() {
        this.isSetFlags[2] = true;
    }

    private boolean isSetInternational() {
        return this.isSetFlags[3];
    }

    private void setInternationalIsSet() {
        this.isSetFlags[3] = true;
    }

    /**
     * A field matches when neither side has it, or when both have it with equal values. For
     * example, two details that both have min 2 and max 5 days, but where only one carries a
     * currency, are unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ShippingServiceLevelDetail)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ShippingServiceLevelDetail that = (ShippingServiceLevelDetail) obj;
        boolean this_present_level = isSetLevel();
        boolean that_present_level = that.isSetLevel();
        // level is compared with equals only after both sides are known to be non-null.
        if ((this_present_level || that_present_level) && (!this_present_level || !that_present_level || !this.level.equals(that.level))) {
            return false;
        }
        boolean this_present_estimatedMinDeliveryTimeInDays = isSetEstimatedMinDeliveryTimeInDays();
        boolean that_present_estimatedMinDeliveryTimeInDays = that.isSetEstimatedMinDeliveryTimeInDays();
        if ((this_present_estimatedMinDeliveryTimeInDays || that_present_estimatedMinDeliveryTimeInDays) && (!this_present_estimatedMinDeliveryTimeInDays || !that_present_estimatedMinDeliveryTimeInDays || this.estimatedMinDeliveryTimeInDays != that.estimatedMinDeliveryTimeInDays)) {
            return false;
        }
        boolean this_present_estimatedMaxDeliveryTimeInDays = isSetEstimatedMaxDeliveryTimeInDays();
        boolean that_present_estimatedMaxDeliveryTimeInDays = that.isSetEstimatedMaxDeliveryTimeInDays();
        if ((this_present_estimatedMaxDeliveryTimeInDays || that_present_estimatedMaxDeliveryTimeInDays) && (!this_present_estimatedMaxDeliveryTimeInDays || !that_present_estimatedMaxDeliveryTimeInDays || this.estimatedMaxDeliveryTimeInDays != that.estimatedMaxDeliveryTimeInDays)) {
            return false;
        }
        boolean this_present_currency = isSetCurrency();
        boolean that_present_currency = that.isSetCurrency();
        if ((this_present_currency || that_present_currency) && (!this_present_currency || !that_present_currency || !this.currency.equals(that.currency))) {
            return false;
        }
        boolean this_present_estimatedCost = isSetEstimatedCost();
        boolean that_present_estimatedCost = that.isSetEstimatedCost();
        if ((this_present_estimatedCost || that_present_estimatedCost) && (!this_present_estimatedCost || !that_present_estimatedCost || this.estimatedCost != that.estimatedCost)) {
            return false;
        }
        boolean this_present_international = isSetInternational();
        boolean that_present_international = that.isSetInternational();
        // Booleans are compared by value only once both flags are set, so an unset international
        // never equals a received false.
        if ((this_present_international || that_present_international) && (!this_present_international || !that_present_international || this.international != that.international)) {
            return false;
        }
        return true;
    }

    /**
     * The same constant for every instance, consistent with equals.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Loops over fields until the stop marker. It stores each recognised id whose wire type
     * matches, and skips mismatched or unknown ones. Nothing is cleared first, so reading into a
     * used object keeps the old values for ids the input lacks.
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
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // If ShippingMethod.findByValue gives null for the code, level stays absent as
                    // far as isSetLevel and equals are concerned.
                    this.level = ShippingMethod.findByValue(iprot.readI32());
                    break;
                case (short) 2:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // The flag is set right after storing, so equals counts even a zero-day
                    // estimate as present.
                    this.estimatedMinDeliveryTimeInDays = iprot.readI32();
                    setEstimatedMinDeliveryTimeInDaysIsSet();
                    break;
                case (short) 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.estimatedMaxDeliveryTimeInDays = iprot.readI32();
                    setEstimatedMaxDeliveryTimeInDaysIsSet();
                    break;
                case (short) 4:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.currency = iprot.readString();
                    break;
                case (short) 5:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.estimatedCost = iprot.readI32();
                    setEstimatedCostIsSet();
                    break;
                case (short) 6:
                    // Type 2 is the boolean wire type. Anything else is skipped and international
                    // stays unset.
                    if (field.type != (byte) 2) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.international = iprot.readBool();
                    setInternationalIsSet();
                    break;
                // Ids beyond 6 are consumed and dropped.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }
}
