/*
 * Holds a postal address: a user id, recipient name, two address lines, city, state, postal code,
 * country, a label kind, a default flag and a contact phone. It reads from and writes to a Thrift
 * protocol using the same field ids, and equals compares by presence and value. Strings and the
 * label are present when non-null, while userId and defaultAddress use isSetFlags. The public
 * setters change only string fields, so userId, label and defaultAddress get values only through
 * read.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class UserAddress implements TBase<UserAddress> {
    private static final StringValue STRUCT_DESC = new StringValue("UserAddress");
    /**
     * The wire field named id is stored in userId. Wire types 11, 8 and 2 are Thrift's string,
     * 32-bit integer and boolean.
     */
    private static final TField ID_DESC = new TField("id", (byte) 8, (short) 1);
    private static final TField NAME_DESC = new TField("name", (byte) 11, (short) 2);
    private static final TField ADDRESS1_DESC = new TField("address1", (byte) 11, (short) 3);
    private static final TField ADDRESS2_DESC = new TField("address2", (byte) 11, (short) 4);
    private static final TField CITY_DESC = new TField("city", (byte) 11, (short) 5);
    private static final TField STATE_DESC = new TField("state", (byte) 11, (short) 6);
    private static final TField POSTAL_CODE_DESC = new TField("postalCode", (byte) 11, (short) 7);
    private static final TField COUNTRY_DESC = new TField("country", (byte) 11, (short) 8);
    /**
     * label is sent as the AddressType integer code, not as its name.
     */
    private static final TField LABEL_DESC = new TField("label", (byte) 8, (short) 9);
    private static final TField DEFAULT_ADDRESS_DESC = new TField("defaultAddress", (byte) 2, (short) 10);
    private static final TField CONTACT_PHONE_DESC = new TField("contactPhone", (byte) 11, (short) 11);
    private String address1;
    private String address2;
    private String city;
    private String contactPhone;
    private String country;
    private boolean defaultAddress;
    /**
     * Index 0 marks userId present and index 1 marks defaultAddress present. Both start false and
     * only read sets them.
     */
    private boolean[] isSetFlags = new boolean[2];
    private AddressType label;
    private String name;
    private String postalCode;
    private String state;
    private int userId;

    /**
     * Returns 0 when no id was read, so from here a 0 id and a missing one look the same.
     */
    public final int getUserId() {
        return this.userId;
    }

    private boolean isSetUserId() {
        return this.isSetFlags[0];
    }

    private void setUserIdIsSet() {
        this.isSetFlags[0] = true;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Passing null makes the name absent, so write omits it and equals treats it as unset. The
     * other string setters follow the same rule.
     */
    public final void setName(String string) {
        this.name = string;
    }

    private boolean isSetName() {
        return this.name != null;
    }

    public final String getAddress1() {
        return this.address1;
    }

    public final void setAddress1(String string) {
        this.address1 = string;
    }

    /**
     * Public presence checks exist for address1, address2, city, state and country. An empty
     * string still counts as present, since only null is tested.
     */
    public final boolean isSetAddress1() {
        return this.address1 != null;
    }

    public final String getAddress2() {
        return this.address2;
    }

    public final void setAddress2(String string) {
        this.address2 = string;
    }

    public final boolean isSetAddress2() {
        return this.address2 != null;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String string) {
        this.city = string;
    }

    public final boolean isSetCity() {
        return this.city != null;
    }

    public final String getState() {
        return this.state;
    }

    public final void setState(String string) {
        this.state = string;
    }

    public final boolean isSetState() {
        return this.state != null;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    public final void setPostalCode(String string) {
        this.postalCode = string;
    }

    private boolean isSetPostalCode() {
        return this.postalCode != null;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String string) {
        this.country = string;
    }

    public final boolean isSetCountry() {
        return this.country != null;
    }

    private boolean isSetLabel() {
        return this.label != null;
    }

    private boolean isSetDefaultAddress() {
        return this.isSetFlags[1];
    }

    private void setDefaultAddressIsSet() {
        this.isSetFlags[1] = true;
    }

    /**
     * contactPhone has a setter but no getter here. Its value leaves only through write and
     * equals.
     */
    public final void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    private boolean isSetContactPhone() {
        return this.contactPhone != null;
    }

    /**
     * Checks all eleven fields in wire order and returns false at the first one where exactly one
     * side has the field or both have different values. Example: two addresses that are alike
     * except that one read defaultAddress as false and the other never read it are unequal. Two
     * that both lack address2 still match on that field.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof UserAddress)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        UserAddress that = (UserAddress) obj;
        boolean this_present_userId = isSetUserId();
        boolean that_present_userId = that.isSetUserId();
        if ((this_present_userId || that_present_userId) && (!this_present_userId || !that_present_userId || this.userId != that.userId)) {
            return false;
        }
        boolean this_present_name = isSetName();
        boolean that_present_name = that.isSetName();
        if ((this_present_name || that_present_name) && (!this_present_name || !that_present_name || !this.name.equals(that.name))) {
            return false;
        }
        boolean this_present_address1 = isSetAddress1();
        boolean that_present_address1 = that.isSetAddress1();
        if ((this_present_address1 || that_present_address1) && (!this_present_address1 || !that_present_address1 || !this.address1.equals(that.address1))) {
            return false;
        }
        boolean this_present_address2 = isSetAddress2();
        boolean that_present_address2 = that.isSetAddress2();
        if ((this_present_address2 || that_present_address2) && (!this_present_address2 || !that_present_address2 || !this.address2.equals(that.address2))) {
            return false;
        }
        boolean this_present_city = isSetCity();
        boolean that_present_city = that.isSetCity();
        if ((this_present_city || that_present_city) && (!this_present_city || !that_present_city || !this.city.equals(that.city))) {
            return false;
        }
        boolean this_present_state = isSetState();
        boolean that_present_state = that.isSetState();
        if ((this_present_state || that_present_state) && (!this_present_state || !that_present_state || !this.state.equals(that.state))) {
            return false;
        }
        boolean this_present_postalCode = isSetPostalCode();
        boolean that_present_postalCode = that.isSetPostalCode();
        if ((this_present_postalCode || that_present_postalCode) && (!this_present_postalCode || !that_present_postalCode || !this.postalCode.equals(that.postalCode))) {
            return false;
        }
        boolean this_present_country = isSetCountry();
        boolean that_present_country = that.isSetCountry();
        if ((this_present_country || that_present_country) && (!this_present_country || !that_present_country || !this.country.equals(that.country))) {
            return false;
        }
        boolean this_present_label = isSetLabel();
        boolean that_present_label = that.isSetLabel();
        // Enum constants are singletons, so equals here amounts to identity.
        if ((this_present_label || that_present_label) && (!this_present_label || !that_present_label || !this.label.equals(that.label))) {
            return false;
        }
        boolean this_present_defaultAddress = isSetDefaultAddress();
        boolean that_present_defaultAddress = that.isSetDefaultAddress();
        if ((this_present_defaultAddress || that_present_defaultAddress) && (!this_present_defaultAddress || !that_present_defaultAddress || this.defaultAddress != that.defaultAddress)) {
            return false;
        }
        boolean this_present_contactPhone = isSetContactPhone();
        boolean that_present_contactPhone = that.isSetContactPhone();
        if ((this_present_contactPhone || that_present_contactPhone) && (!this_present_contactPhone || !that_present_contactPhone || !this.contactPhone.equals(that.contactPhone))) {
            return false;
        }
        return true;
    }

    /**
     * A constant for every instance, consistent with equals.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Reads until the stop marker, matching ids 1 to 11 with their expected wire types. A
     * mismatched type or unknown id is skipped, not rejected. Fields missing from the input keep
     * their current values, so a reused object can mix old and new data.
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
                    this.userId = iprot.readI32();
                    setUserIdIsSet();
                    break;
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.name = iprot.readString();
                    break;
                case (short) 3:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.address1 = iprot.readString();
                    break;
                case (short) 4:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.address2 = iprot.readString();
                    break;
                case (short) 5:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.city = iprot.readString();
                    break;
                case (short) 6:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.state = iprot.readString();
                    break;
                case (short) 7:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.postalCode = iprot.readString();
                    break;
                case (short) 8:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.country = iprot.readString();
                    break;
                case (short) 9:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // AddressType.findByValue returns null for codes other than 1, 2 or 3. An
                    // unknown label therefore leaves label absent, and write will not send it.
                    this.label = AddressType.findByValue(iprot.readI32());
                    break;
                case (short) 10:
                    if (field.type != (byte) 2) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    // The flag is needed because false is also the default. Without it, a received
                    // false would be neither written back nor compared.
                    this.defaultAddress = iprot.readBool();
                    setDefaultAddressIsSet();
                    break;
                case (short) 11:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                    this.contactPhone = iprot.readString();
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }

    /**
     * Emits each present field with its descriptor, in id order 1 to 11, then the stop marker that
     * read's loop ends on. Absent fields are left out entirely. After read then write, skipped
     * fields and unknown label codes do not appear in the output.
     */
    public final void write(TProtocol oprot) {
        if (isSetUserId()) {
            // userId goes out under the descriptor named id with field id 1, matching read's case
            // 1.
            oprot.writeFieldBegin(ID_DESC);
            oprot.writeI32(this.userId);
        }
        if (isSetName()) {
            oprot.writeFieldBegin(NAME_DESC);
            oprot.writeString(this.name);
        }
        if (isSetAddress1()) {
            oprot.writeFieldBegin(ADDRESS1_DESC);
            oprot.writeString(this.address1);
        }
        if (isSetAddress2()) {
            oprot.writeFieldBegin(ADDRESS2_DESC);
            oprot.writeString(this.address2);
        }
        if (isSetCity()) {
            oprot.writeFieldBegin(CITY_DESC);
            oprot.writeString(this.city);
        }
        if (isSetState()) {
            oprot.writeFieldBegin(STATE_DESC);
            oprot.writeString(this.state);
        }
        if (isSetPostalCode()) {
            oprot.writeFieldBegin(POSTAL_CODE_DESC);
            oprot.writeString(this.postalCode);
        }
        if (isSetCountry()) {
            oprot.writeFieldBegin(COUNTRY_DESC);
            oprot.writeString(this.country);
        }
        if (isSetLabel()) {
            oprot.writeFieldBegin(LABEL_DESC);
            // Writes the enum's integer code, which read maps back through
            // AddressType.findByValue.
            oprot.writeI32(this.label.getValue());
        }
        if (isSetDefaultAddress()) {
            oprot.writeFieldBegin(DEFAULT_ADDRESS_DESC);
            oprot.writeBool(this.defaultAddress);
        }
        if (isSetContactPhone()) {
            oprot.writeFieldBegin(CONTACT_PHONE_DESC);
            oprot.writeString(this.contactPhone);
        }
        // Ends the field list with the type 0 stop field that read loops on.
        oprot.writeFieldStop();
    }
}
