/*
 * Holds a market view decoded from a Thrift stream: a cache tag string, a list of CatalogItem
 * structs, a ShopWindow struct and a map from string keys to AttributeClass structs. read walks
 * the field headers and hands each nested struct to that type's own read, which must consume
 * exactly one struct so this loop resumes at the next field. The getters expose the decoded
 * values. equals compares a field only when at least one side has it, and then requires both to
 * hold equal values.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TMap;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MarketView implements TBase<MarketView> {
    private static final StringValue structDesc = new StringValue("MarketView");
    private static final TField cacheTagField = new TField("cacheTag", (byte) 11, (short) 1);
    private static final TField itemsField = new TField("items", (byte) 15, (short) 2);
    private static final TField shopWindowField = new TField("shopWindow", (byte) 12, (short) 3);
    private static final TField attributeClassesField = new TField("attributeClasses", (byte) 13, (short) 4);
    private Map<String, AttributeClass> attributeClasses;
    private String cacheTag;
    private List<CatalogItem> items;
    private ShopWindow shopWindow;

    public final String getCacheTag() {
        return this.cacheTag;
    }

    private boolean hasCacheTag() {
        return this.cacheTag != null;
    }

    public final List<CatalogItem> getItems() {
        return this.items;
    }

    private boolean hasItems() {
        return this.items != null;
    }

    public final ShopWindow getShopWindow() {
        return this.shopWindow;
    }

    private boolean hasShopWindow() {
        return this.shopWindow != null;
    }

    private boolean hasAttributeClasses() {
        return this.attributeClasses != null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MarketView)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        MarketView other = (MarketView) obj;
        boolean thisHasCacheTag = hasCacheTag();
        boolean otherHasCacheTag = other.hasCacheTag();
        if ((thisHasCacheTag || otherHasCacheTag) && !(thisHasCacheTag && otherHasCacheTag && this.cacheTag.equals(other.cacheTag))) {
            return false;
        }
        boolean thisHasItems = hasItems();
        boolean otherHasItems = other.hasItems();
        // List.equals compares element by element in order, so the same items in a different order
        // make two views unequal; Map.equals on attributeClasses below ignores order.
        if ((thisHasItems || otherHasItems) && !(thisHasItems && otherHasItems && this.items.equals(other.items))) {
            return false;
        }
        boolean thisHasShopWindow = hasShopWindow();
        boolean otherHasShopWindow = other.hasShopWindow();
        if ((thisHasShopWindow || otherHasShopWindow) && !(thisHasShopWindow && otherHasShopWindow && this.shopWindow.equals(other.shopWindow))) {
            return false;
        }
        boolean thisHasAttributeClasses = hasAttributeClasses();
        boolean otherHasAttributeClasses = other.hasAttributeClasses();
        if ((thisHasAttributeClasses || otherHasAttributeClasses) && !(thisHasAttributeClasses && otherHasAttributeClasses && this.attributeClasses.equals(other.attributeClasses))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Fields are overwritten as they arrive and never cleared beforehand, so reusing an instance
     * keeps earlier values for fields absent from the new stream, and a repeated id keeps the last
     * one read.
     */
    public final void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // Type 0 is the stop marker; returning leaves the stream just past this struct for
            // whichever reader called read.
            if (field.type == (byte) 0) {
                return;
            }
            TypedSize listHeader;
            int index;
            TMap mapHeader;
            String key;
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.cacheTag = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (field.type != (byte) 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        listHeader = iprot.readListBegin();
                        // Pre-sized from the header; a count of zero leaves items as an empty
                        // non-null list, which equals counts as present, so it differs from a view
                        // that never received field 2.
                        this.items = new ArrayList<>(listHeader.size);
                        for (index = 0; index < listHeader.size; index++) {
                            CatalogItem item = new CatalogItem();
                            item.read(iprot);
                            this.items.add(item);
                        }
                        break;
                    }
                case (short) 3:
                    if (field.type != (byte) 12) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // A fresh ShopWindow is created for each occurrence of field 3 and fills
                        // itself from the stream; type 12 is the nested-struct type this case
                        // requires.
                        this.shopWindow = new ShopWindow();
                        this.shopWindow.read(iprot);
                        break;
                    }
                case (short) 4:
                    if (field.type != (byte) 13) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        mapHeader = iprot.readMapBegin();
                        // A capacity of twice the entry count keeps the entries under HashMap's
                        // default 0.75 load threshold, so filling never resizes; each key is read
                        // as a string and its value as a whole AttributeClass struct, and a
                        // duplicate key keeps the later value.
                        this.attributeClasses = new HashMap<>(mapHeader.size * 2);
                        for (index = 0; index < mapHeader.size; index++) {
                            key = iprot.readString();
                            AttributeClass attributeClass = new AttributeClass();
                            attributeClass.read(iprot);
                            this.attributeClasses.put(key, attributeClass);
                        }
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }
}
