/*
 * Describes a shipping country filter as a filter mode plus a list of country code strings,
 * decoded from a TProtocol and compared field by field. Each member counts as present only when
 * non-null. The copy constructor, equals and read all depend on that test.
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

public final class ShippingCountryListFilter implements TBase<ShippingCountryListFilter> {

    private static final StringValue STRUCT_DESC = new StringValue("ShippingCountryListFilter");

    private static final TField FILTER_LIST_TYPE_FIELD_DESC = new TField("filterListType", (byte) 8, (short) 1);
    private static final TField COUNTRY_CODE_LIST_FIELD_DESC = new TField("countryCodeList", (byte) 15, (short) 2);

    /**
     * Null when field 1 was absent or when FilterMode.findByValue returned null for its integer.
     */
    private FilterMode filterListType;
    private List<String> countryCodeList;

    public ShippingCountryListFilter() {
    }

    /**
     * Copies only present members. The mode reference is shared, while the codes go into a new
     * ArrayList, so adding or removing codes on the copy leaves the source list unchanged. The
     * String elements themselves are shared. A list absent in the source stays null in the copy
     * rather than becoming empty.
     */
    public ShippingCountryListFilter(ShippingCountryListFilter other) {
        if (other.hasFilterListType()) {
            this.filterListType = other.filterListType;
        }
        if (other.hasCountryCodeList()) {
            List<String> __this__countryCodeList = new ArrayList<String>();
            for (String other_element : other.countryCodeList) {
                __this__countryCodeList.add(other_element);
            }
            this.countryCodeList = __this__countryCodeList;
        }
    }

    public final FilterMode getFilterListType() {
        return this.filterListType;
    }

    private boolean hasFilterListType() {
        return this.filterListType != null;
    }

    /**
     * Returns the internal list rather than a copy, so changes made through it alter this filter
     * and its equality.
     */
    public final List<String> getCountryCodeList() {
        return this.countryCodeList;
    }

    private boolean hasCountryCodeList() {
        return this.countryCodeList != null;
    }

    @Override
    public final boolean equals(Object that) {
        boolean areEqual;

        if (!(that instanceof ShippingCountryListFilter)) {
            areEqual = false;
        } else if (this == that) {
            // Optimize for reflective case
            areEqual = true;
        } else {
            // Proper equality check
            ShippingCountryListFilter f_that = (ShippingCountryListFilter) that;
            boolean f_this_filterListType = hasFilterListType();
            boolean f_that_filterListType = f_that.hasFilterListType();
            if ((f_this_filterListType || f_that_filterListType) &&
                    !(f_this_filterListType && f_that_filterListType &&
                            filterListType.equals(f_that.filterListType))) {
                areEqual = false;
            } else {
                boolean f_this_countryCodeList = hasCountryCodeList();
                boolean f_that_countryCodeList = f_that.hasCountryCodeList();
                if ((f_this_countryCodeList || f_that_countryCodeList) &&
                        !(f_this_countryCodeList && f_that_countryCodeList &&
                                countryCodeList.equals(f_that.countryCodeList))) {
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
     * Reads fields until the stop marker. Field 2 replaces the whole list with a new one sized by
     * the announced count, and unknown ids or mismatched types are skipped.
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
                        filterListType = FilterMode.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == (byte) 15) {
                        TypedSize _list17 = iprot.readListBegin();
                        countryCodeList = new ArrayList<String>(_list17.size);
                        for (int _i19 = 0; _i19 < _list17.size; _i19++) {
                            String _value18;
                            _value18 = iprot.readString();

                            countryCodeList.add(_value18);
                        }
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
