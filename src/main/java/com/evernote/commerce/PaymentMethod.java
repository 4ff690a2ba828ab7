/*
 * Represents a stored payment method as a Thrift struct that decodes from and encodes to a
 * TProtocol and compares field by field. Object members count as present when non-null. The three
 * primitives id, expDate and defaultPaymentMethod instead need flags in __isset_array, because
 * their zero defaults cannot mark absence. read raises a flag when it stores the matching
 * primitive, and write and equals consult the same flags. Billing addresses are read and written
 * by delegating to UserAddress.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class PaymentMethod implements TBase<PaymentMethod> {

    private static final StringValue STRUCT_DESC = new StringValue("PaymentMethod");

    /**
     * Each descriptor pairs a wire field id from 1 to 8 with the type code that read expects and
     * that write announces through writeFieldBegin.
     */
    private static final TField ID_FIELD_DESC = new TField("id", (byte) 8, (short) 1);
    private static final TField COMMERCE_SERVICE_TYPE_FIELD_DESC = new TField("commerceServiceType", (byte) 8, (short) 2);
    private static final TField CARD_TYPE_FIELD_DESC = new TField("cardType", (byte) 11, (short) 3);
    private static final TField DISPLAY_INFO_FIELD_DESC = new TField("displayInfo", (byte) 11, (short) 4);
    private static final TField EXP_DATE_FIELD_DESC = new TField("expDate", (byte) 10, (short) 5);
    private static final TField BILLING_ADDRESS_FIELD_DESC = new TField("billingAddress", (byte) 12, (short) 6);
    private static final TField DEFAULT_PAYMENT_METHOD_FIELD_DESC = new TField("defaultPaymentMethod", (byte) 2, (short) 7);
    private static final TField ENCRYPTED_CARD_FIELD_DESC = new TField("encryptedCard", (byte) 11, (short) 8);

    /**
     * Meaningful only when slot 0 of __isset_array is true; otherwise it holds the default 0.
     */
    private int id;
    private ServiceType commerceServiceType;
    private String cardType;
    private String displayInfo;
    /**
     * Decoded with readI64 and meaningful only when slot 1 of __isset_array is true.
     */
    private long expDate;
    private UserAddress billingAddress;
    /**
     * Meaningful only when slot 2 of __isset_array is true, since false is also the unset default.
     */
    private boolean defaultPaymentMethod;
    private String encryptedCard;

    // isset states
    private boolean[] __isset_array = new boolean[3];

    public PaymentMethod() {
    }

    /**
     * Returns 0 both when id was decoded as 0 and when it was never set, and only isIdSet tells
     * these apart. With no public setter, id comes only from read.
     */
    public final int getId() {
        return id;
    }

    /**
     * The flags are only ever turned on. Nothing in the class clears them, so a primitive stays
     * present once read has stored it.
     */
    private boolean isIdSet() {
        return __isset_array[0];
    }

    private void setIdSet() {
        __isset_array[0] = true;
    }

    public final ServiceType getCommerceServiceType() {
        return commerceServiceType;
    }

    /**
     * Passing null makes the field absent, so write omits it and equals treats it as missing.
     */
    public final void setCommerceServiceType(ServiceType commerceServiceType) {
        this.commerceServiceType = commerceServiceType;
    }

    private boolean hasCommerceServiceType() {
        return commerceServiceType != null;
    }

    public final String getCardType() {
        return cardType;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    private boolean hasCardType() {
        return cardType != null;
    }

    public final String getDisplayInfo() {
        return displayInfo;
    }

    public final void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    private boolean hasDisplayInfo() {
        return displayInfo != null;
    }

    private boolean isExpDateSet() {
        return __isset_array[1];
    }

    private void setExpDateSet() {
        __isset_array[1] = true;
    }

    /**
     * Returns the held UserAddress itself, so changes made through it show up in this payment
     * method and in what write emits.
     */
    public final UserAddress getBillingAddress() {
        return billingAddress;
    }

    public final void setBillingAddress(UserAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    private boolean hasBillingAddress() {
        return billingAddress != null;
    }

    private boolean isDefaultPaymentMethodSet() {
        return __isset_array[2];
    }

    private void setDefaultPaymentMethodSet() {
        __isset_array[2] = true;
    }

    /**
     * Setting null drops field 8 from write output.
     */
    public final void setEncryptedCard(String encryptedCard) {
        this.encryptedCard = encryptedCard;
    }

    private boolean hasEncryptedCard() {
        return encryptedCard != null;
    }

    @Override
    public final boolean equals(Object that) {
        boolean areEqual;

        if (!(that instanceof PaymentMethod)) {
            areEqual = false;
        } else if (this == that) {
            // Optimize for reflective case
            areEqual = true;
        } else {
            // Proper equality check
            PaymentMethod f_that = (PaymentMethod) that;
            boolean f_this_id = isIdSet();
            boolean f_that_id = f_that.isIdSet();
            if ((f_this_id || f_that_id) && !(f_this_id && f_that_id && id == f_that.id)) {
                areEqual = false;
            } else {
                boolean f_this_commerceServiceType = hasCommerceServiceType();
                boolean f_that_commerceServiceType = f_that.hasCommerceServiceType();
                if ((f_this_commerceServiceType || f_that_commerceServiceType) &&
                        !(f_this_commerceServiceType && f_that_commerceServiceType &&
                                commerceServiceType.equals(f_that.commerceServiceType))) {
                    areEqual = false;
                } else {
                    boolean f_this_cardType = hasCardType();
                    boolean f_that_cardType = f_that.hasCardType();
                    if ((f_this_cardType || f_that_cardType) &&
                            !(f_this_cardType && f_that_cardType && cardType.equals(f_that.cardType))) {
                        areEqual = false;
                    } else {
                        boolean f_this_displayInfo = hasDisplayInfo();
                        boolean f_that_displayInfo = f_that.hasDisplayInfo();
                        if ((f_this_displayInfo || f_that_displayInfo) &&
                                !(f_this_displayInfo && f_that_displayInfo &&
                                        displayInfo.equals(f_that.displayInfo))) {
                            areEqual = false;
                        } else {
                            boolean f_this_expDate = isExpDateSet();
                            boolean f_that_expDate = f_that.isExpDateSet();
                            if ((f_this_expDate || f_that_expDate) &&
                                    !(f_this_expDate && f_that_expDate && expDate == f_that.expDate)) {
                                areEqual = false;
                            } else {
                                boolean f_this_billingAddress = hasBillingAddress();
                                boolean f_that_billingAddress = f_that.hasBillingAddress();
                                if ((f_this_billingAddress || f_that_billingAddress) &&
                                        !(f_this_billingAddress && f_that_billingAddress &&
                                                billingAddress.equals(f_that.billingAddress))) {
                                    areEqual = false;
                                } else {
                                    boolean f_this_defaultPaymentMethod = isDefaultPaymentMethodSet();
                                    boolean f_that_defaultPaymentMethod = f_that.isDefaultPaymentMethodSet();
                                    if ((f_this_defaultPaymentMethod || f_that_defaultPaymentMethod) &&
                                            !(f_this_defaultPaymentMethod && f_that_defaultPaymentMethod &&
                                                    defaultPaymentMethod == f_that.defaultPaymentMethod)) {
                                        areEqual = false;
                                    } else {
                                        boolean f_this_encryptedCard = hasEncryptedCard();
                                        boolean f_that_encryptedCard = f_that.hasEncryptedCard();
                                        if ((f_this_encryptedCard || f_that_encryptedCard) &&
                                                !(f_this_encryptedCard && f_that_encryptedCard &&
                                                        encryptedCard.equals(f_that.encryptedCard))) {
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
            }
        }

        return areEqual;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Decodes fields in any order until the stop marker, storing each into its member. For the
     * primitive members, it raises the matching isset flag right after the value arrives. Members
     * absent from the stream keep whatever they held before.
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
                    if (field.type == (byte) 8) {
                        id = iprot.readI32();
                        // Without this flag, write and equals would ignore the decoded id even
                        // when it is nonzero.
                        setIdSet();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == (byte) 8) {
                        // Whatever ServiceType.findByValue returns becomes the member, and a null
                        // result counts as absent.
                        commerceServiceType = ServiceType.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == (byte) 11) {
                        cardType = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == (byte) 11) {
                        displayInfo = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == (byte) 10) {
                        expDate = iprot.readI64();
                        setExpDateSet();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6:
                    if (field.type == (byte) 12) {
                        // A new UserAddress replaces any earlier one before decoding, so a
                        // repeated field 6 does not merge into the previous address.
                        billingAddress = new UserAddress();
                        billingAddress.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7:
                    if (field.type == (byte) 2) {
                        defaultPaymentMethod = iprot.readBool();
                        setDefaultPaymentMethodSet();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8:
                    if (field.type == (byte) 11) {
                        encryptedCard = iprot.readString();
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

    /**
     * Emits only present fields, in field-id order from 1 to 8, each as a field header followed by
     * its value. Absent object fields and unflagged primitives produce no bytes.
     */
    public final void write(TProtocol oprot) {
        StringValue struct = PaymentMethod.STRUCT_DESC;
        if (isIdSet()) {
            TField field;
            field = PaymentMethod.ID_FIELD_DESC;
            oprot.writeFieldBegin(field);
            oprot.writeI32(id);
        }
        if (hasCommerceServiceType()) {
            TField field;
            field = PaymentMethod.COMMERCE_SERVICE_TYPE_FIELD_DESC;
            oprot.writeFieldBegin(field);
            // The enum goes out as its integer code from getValue, which read turns back into a
            // constant through ServiceType.findByValue.
            oprot.writeI32(commerceServiceType.getValue());
        }

        if (hasCardType()) {
            TField field;
            field = PaymentMethod.CARD_TYPE_FIELD_DESC;
            oprot.writeFieldBegin(field);
            oprot.writeString(this.cardType);
        }

        if (hasDisplayInfo()) {
            TField field;
            field = PaymentMethod.DISPLAY_INFO_FIELD_DESC;
            oprot.writeFieldBegin(field);
            oprot.writeString(this.displayInfo);
        }

        if (isExpDateSet()) {
            TField field;
            field = PaymentMethod.EXP_DATE_FIELD_DESC;
            oprot.writeFieldBegin(field);
            oprot.writeI64(expDate);
        }
        if (hasBillingAddress()) {
            TField field;
            field = PaymentMethod.BILLING_ADDRESS_FIELD_DESC;
            oprot.writeFieldBegin(field);
            // The nested address writes its own fields right after this header.
            billingAddress.write(oprot);
        }
        if (isDefaultPaymentMethodSet()) {
            TField field;
            field = PaymentMethod.DEFAULT_PAYMENT_METHOD_FIELD_DESC;
            oprot.writeFieldBegin(field);
            oprot.writeBool(this.defaultPaymentMethod);
        }

        if (hasEncryptedCard()) {
            TField field;
            field = PaymentMethod.ENCRYPTED_CARD_FIELD_DESC;
            oprot.writeFieldBegin(field);
            oprot.writeString(this.encryptedCard);
        }

        // This marker ends the struct, and a reading side's loop stops when it reaches it.
        oprot.writeFieldStop();
    }
}
