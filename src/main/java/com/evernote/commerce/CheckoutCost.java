/*
 * Holds the priced breakdown of a checkout: a currency, five integer amounts (base, shipping, tax,
 * cash on delivery, total) and a display string for each amount. Within this class only read
 * assigns the fields. It pulls them from a Thrift protocol by field id and records presence as it
 * goes. Presence drives equals: an integer field counts as present when its slot in isSetFlags is
 * true, and a string field when it is non-null. The static TField descriptors give each field's
 * name, wire type and id, and read's switch keys off the same ids.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class CheckoutCost implements TBase<CheckoutCost> {
    private static final StringValue STRUCT_DESC = new StringValue("CheckoutCost");
    /**
     * Wire type 11 is Thrift's string type and 8 its 32-bit integer type. The short is the field
     * id matched in read's switch.
     */
    private static final TField CURRENCY_DESC = new TField("currency", (byte) 11, (short) 1);
    private static final TField BASE_COST_DESC = new TField("baseCost", (byte) 8, (short) 2);
    private static final TField SHIPPING_COST_DESC = new TField("shippingCost", (byte) 8, (short) 3);
    private static final TField TAX_COST_DESC = new TField("taxCost", (byte) 8, (short) 4);
    private static final TField CASH_ON_DELIVERY_COST_DESC = new TField("cashOnDeliveryCost", (byte) 8, (short) 5);
    private static final TField TOTAL_COST_DESC = new TField("totalCost", (byte) 8, (short) 6);
    private static final TField DISPLAY_BASE_COST_DESC = new TField("displayBaseCost", (byte) 11, (short) 7);
    private static final TField DISPLAY_SHIPPING_COST_DESC = new TField("displayShippingCost", (byte) 11, (short) 8);
    private static final TField DISPLAY_TAX_COST_DESC = new TField("displayTaxCost", (byte) 11, (short) 9);
    private static final TField DISPLAY_CASH_ON_DELIVERY_COST_DESC = new TField("displayCashOnDeliveryCost", (byte) 11, (short) 10);
    private static final TField DISPLAY_TOTAL_COST_DESC = new TField("displayTotalCost", (byte) 11, (short) 11);
    /**
     * The amounts are plain ints that default to 0, so a stored 0 and a missing amount look the
     * same without the matching flag in isSetFlags.
     */
    private int baseCost;
    private int cashOnDeliveryCost;
    private String currency;
    private String displayBaseCost;
    private String displayCashOnDeliveryCost;
    private String displayShippingCost;
    private String displayTaxCost;
    private String displayTotalCost;
    /**
     * One presence flag per integer amount: index 0 baseCost, 1 shippingCost, 2 taxCost, 3
     * cashOnDeliveryCost, 4 totalCost. Strings need no flag because null means absent. Flags are
     * only ever set to true here, never cleared.
     */
    private boolean[] isSetFlags = new boolean[5];
    private int shippingCost;
    private int taxCost;
    private int totalCost;

    /**
     * Returns null when no currency field was read.
     */
    public final String getCurrency() {
        return this.currency;
    }

    private boolean isSetCurrency() {
        return this.currency != null;
    }

    private boolean isSetBaseCost() {
        return this.isSetFlags[0];
    }

    private void setBaseCostIsSet() {
        this.isSetFlags[0] = true;
    }

    private boolean isSetShippingCost() {
        return this.isSetFlags[1];
    }

    private void setShippingCostIsSet() {
        this.isSetFlags[1] = true;
    }

    /**
     * Only tax and cash on delivery expose presence publicly. The int amounts have no getters
     * here, so outside code can learn only whether they arrived.
     */
    public final boolean isSetTaxCost() {
        return this.isSetFlags[2];
    }

    private void setTaxCostIsSet() {
        this.isSetFlags[2] = true;
    }

    public final boolean isSetCashOnDeliveryCost() {
        return this.isSetFlags[3];
    }

    private void setCashOnDeliveryCostIsSet() {
        this.isSetFlags[3] = true;
    }

    private boolean isSetTotalCost() {
        return this.isSetFlags[4];
    }

    private void setTotalCostIsSet() {
        this.isSetFlags[4] = true;
    }

    /**
     * Preformatted text for the base amount. Like the other display getters, it returns null when
     * the input lacked that field.
     */
    public final String getDisplayBaseCost() {
        return this.displayBaseCost;
    }

    private boolean isSetDisplayBaseCost() {
        return this.displayBaseCost != null;
    }

    public final String getDisplayShippingCost() {
        return this.displayShippingCost;
    }

    private boolean isSetDisplayShippingCost() {
        return this.displayShippingCost != null;
    }

    public final String getDisplayTaxCost() {
        return this.displayTaxCost;
    }

    private boolean isSetDisplayTaxCost() {
        return this.displayTaxCost != null;
    }

    public final String getDisplayCashOnDeliveryCost() {
        return this.displayCashOnDeliveryCost;
    }

    private boolean isSetDisplayCashOnDeliveryCost() {
        return this.displayCashOnDeliveryCost != null;
    }

    public final String getDisplayTotalCost() {
        return this.displayTotalCost;
    }

    private boolean isSetDisplayTotalCost() {
        return this.displayTotalCost != null;
    }

    /**
     * Compares field by field. A field matches when both sides lack it, or when both have it with
     * equal values. Example: if this has baseCost 500 flagged and that has baseCost 0 unflagged,
     * the check fails on presence alone; if neither has a currency, currency is passed over. The
     * first mismatch returns false at once.
     */
    @Override
    public final boolean equals(Object obj) {
        // The instanceof test also rejects null before the cast below.
        if (!(obj instanceof CheckoutCost)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CheckoutCost that = (CheckoutCost) obj;
        boolean this_present_currency = isSetCurrency();
        boolean that_present_currency = that.isSetCurrency();
        // The first clause passes over the field when both are absent. Otherwise both must be
        // present and equal, and the short-circuit keeps equals from being called on a null
        // currency.
        if ((this_present_currency || that_present_currency) && (!this_present_currency || !that_present_currency || !this.currency.equals(that.currency))) {
            return false;
        }
        boolean this_present_baseCost = isSetBaseCost();
        boolean that_present_baseCost = that.isSetBaseCost();
        // Ints compare with !=. For example, both flagged with 1000 and 1000 pass, while 1000 and
        // 999 fail.
        if ((this_present_baseCost || that_present_baseCost) && (!this_present_baseCost || !that_present_baseCost || this.baseCost != that.baseCost)) {
            return false;
        }
        boolean this_present_shippingCost = isSetShippingCost();
        boolean that_present_shippingCost = that.isSetShippingCost();
        if ((this_present_shippingCost || that_present_shippingCost) && (!this_present_shippingCost || !that_present_shippingCost || this.shippingCost != that.shippingCost)) {
            return false;
        }
        boolean this_present_taxCost = isSetTaxCost();
        boolean that_present_taxCost = that.isSetTaxCost();
        if ((this_present_taxCost || that_present_taxCost) && (!this_present_taxCost || !that_present_taxCost || this.taxCost != that.taxCost)) {
            return false;
        }
        boolean this_present_cashOnDeliveryCost = isSetCashOnDeliveryCost();
        boolean that_present_cashOnDeliveryCost = that.isSetCashOnDeliveryCost();
        if ((this_present_cashOnDeliveryCost || that_present_cashOnDeliveryCost) && (!this_present_cashOnDeliveryCost || !that_present_cashOnDeliveryCost || this.cashOnDeliveryCost != that.cashOnDeliveryCost)) {
            return false;
        }
        boolean this_present_totalCost = isSetTotalCost();
        boolean that_present_totalCost = that.isSetTotalCost();
        if ((this_present_totalCost || that_present_totalCost) && (!this_present_totalCost || !that_present_totalCost || this.totalCost != that.totalCost)) {
            return false;
        }
        boolean this_present_displayBaseCost = isSetDisplayBaseCost();
        boolean that_present_displayBaseCost = that.isSetDisplayBaseCost();
        // Display strings must match exactly under String.equals, including case and spacing.
        if ((this_present_displayBaseCost || that_present_displayBaseCost) && (!this_present_displayBaseCost || !that_present_displayBaseCost || !this.displayBaseCost.equals(that.displayBaseCost))) {
            return false;
        }
        boolean this_present_displayShippingCost = isSetDisplayShippingCost();
        boolean that_present_displayShippingCost = that.isSetDisplayShippingCost();
        if ((this_present_displayShippingCost || that_present_displayShippingCost) && (!this_present_displayShippingCost || !that_present_displayShippingCost || !this.displayShippingCost.equals(that.displayShippingCost))) {
            return false;
        }
        boolean this_present_displayTaxCost = isSetDisplayTaxCost();
        boolean that_present_displayTaxCost = that.isSetDisplayTaxCost();
        if ((this_present_displayTaxCost || that_present_displayTaxCost) && (!this_present_displayTaxCost || !that_present_displayTaxCost || !this.displayTaxCost.equals(that.displayTaxCost))) {
            return false;
        }
        boolean this_present_displayCashOnDeliveryCost = isSetDisplayCashOnDeliveryCost();
        boolean that_present_displayCashOnDeliveryCost = that.isSetDisplayCashOnDeliveryCost();
        if ((this_present_displayCashOnDeliveryCost || that_present_displayCashOnDeliveryCost) && (!this_present_displayCashOnDeliveryCost || !that_present_displayCashOnDeliveryCost || !this.displayCashOnDeliveryCost.equals(that.displayCashOnDeliveryCost))) {
            return false;
        }
        boolean this_present_displayTotalCost = isSetDisplayTotalCost();
        boolean that_present_displayTotalCost = that.isSetDisplayTotalCost();
        if ((this_present_displayTotalCost || that_present_displayTotalCost) && (!this_present_displayTotalCost || !that_present_displayTotalCost || !this.displayTotalCost.equals(that.displayTotalCost))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the same constant for every instance, which keeps it consistent with equals: any two
     * objects that are equal share a hash.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Reads fields until the stop marker. It stores each known id whose wire type matches, and
     * skips the rest, so unknown or mistyped fields are consumed without failing. Nothing is reset
     * first, so fields absent from the input keep whatever this instance already held. Integer
     * fields also raise their presence flag, while strings become present by being non-null.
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
                    // A wrong wire type is skipped rather than read, which leaves currency as it
                    // was.
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // A repeated id overwrites the earlier value, so the last occurrence wins.
                    this.currency = iprot.readString();
                    break;
                case (short) 2:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // The value is stored and then flagged, which is what lets equals count a
                    // received 0 as present.
                    this.baseCost = iprot.readI32();
                    setBaseCostIsSet();
                    break;
                case (short) 3:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.shippingCost = iprot.readI32();
                    setShippingCostIsSet();
                    break;
                case (short) 4:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.taxCost = iprot.readI32();
                    setTaxCostIsSet();
                    break;
                case (short) 5:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.cashOnDeliveryCost = iprot.readI32();
                    setCashOnDeliveryCostIsSet();
                    break;
                case (short) 6:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.totalCost = iprot.readI32();
                    setTotalCostIsSet();
                    break;
                case (short) 7:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.displayBaseCost = iprot.readString();
                    break;
                case (short) 8:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.displayShippingCost = iprot.readString();
                    break;
                case (short) 9:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.displayTaxCost = iprot.readString();
                    break;
                case (short) 10:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.displayCashOnDeliveryCost = iprot.readString();
                    break;
                case (short) 11:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.displayTotalCost = iprot.readString();
                    break;
                // Ids outside 1 to 11 are skipped, so input carrying extra fields still parses.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }
}
