/*
 * Holds one purchasable variant of a catalog item decoded from a Thrift protocol stream: strings
 * such as sku, title, URLs, currency and display price, an integer price, a stock status, a
 * string-to-string attribute map, a list of Image structs, a preorder flag and a 64-bit
 * availability value. read fills the fields from the stream and hands each list element to
 * Image.read, and the getters expose the result. Reference fields count as present when non-null
 * and the three primitives through presenceFlags. equals relies on that presence, so an absent
 * field and one holding a default value are told apart.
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

public final class CatalogItemVariant implements TBase<CatalogItemVariant> {
    private static final StringValue structDesc = new StringValue("CatalogItemVariant");
    /**
     * Each TField pairs a field name with its wire type code and field id; read matches incoming
     * fields by these same ids, so currency and displayPrice, declared here between other fields,
     * carry ids 11 and 12 and are recognised by number, not by position.
     */
    private static final TField skuField = new TField("sku", (byte) 11, (short) 1);
    private static final TField titleField = new TField("title", (byte) 11, (short) 2);
    private static final TField actionUrlField = new TField("actionURL", (byte) 11, (short) 3);
    private static final TField currencyField = new TField("currency", (byte) 11, (short) 11);
    private static final TField priceField = new TField("price", (byte) 8, (short) 4);
    private static final TField displayPriceField = new TField("displayPrice", (byte) 11, (short) 12);
    private static final TField statusField = new TField("status", (byte) 8, (short) 5);
    private static final TField featuretteUrlField = new TField("featuretteURL", (byte) 11, (short) 6);
    private static final TField attributesField = new TField("attributes", (byte) 13, (short) 7);
    private static final TField imagesField = new TField("images", (byte) 15, (short) 8);
    private static final TField canPreorderField = new TField("canPreorder", (byte) 2, (short) 9);
    private static final TField estimatedAvailableDateField = new TField("estimatedAvailableDate", (byte) 10, (short) 10);
    private String actionUrl;
    private Map<String, String> attributes;
    private boolean canPreorder;
    private String currency;
    private String displayPrice;
    private long estimatedAvailableDate;
    private String featuretteUrl;
    private List<Image> images;
    /**
     * price, canPreorder and estimatedAvailableDate are primitives with no null state, so a 0 or
     * false alone cannot say whether the field arrived; each one's index in presenceFlags (0, 1,
     * 2) is fixed by its is and mark methods below, and those must stay in step.
     */
    private int price;
    // Set flags for price, canPreorder and estimatedAvailableDate.
    private boolean[] presenceFlags = new boolean[3];
    private String sku;
    private StockStatus status;
    private String title;

    public final String getSku() {
        return this.sku;
    }

    private boolean hasSku() {
        return this.sku != null;
    }

    public final String getTitle() {
        return this.title;
    }

    private boolean hasTitle() {
        return this.title != null;
    }

    private boolean hasActionUrl() {
        return this.actionUrl != null;
    }

    private boolean hasCurrency() {
        return this.currency != null;
    }

    public final int getPrice() {
        return this.price;
    }

    /**
     * True only after read has stored a correctly typed field 4; getPrice returns 0 both when no
     * price arrived and when the sender sent 0, and this flag separates the two.
     */
    private boolean isPriceSet() {
        return this.presenceFlags[0];
    }

    private void markPriceSet() {
        this.presenceFlags[0] = true;
    }

    public final String getDisplayPrice() {
        return this.displayPrice;
    }

    private boolean hasDisplayPrice() {
        return this.displayPrice != null;
    }

    public final StockStatus getStatus() {
        return this.status;
    }

    public final boolean hasStatus() {
        return this.status != null;
    }

    public final String getFeaturetteUrl() {
        return this.featuretteUrl;
    }

    private boolean hasFeaturetteUrl() {
        return this.featuretteUrl != null;
    }

    public final Map<String, String> getAttributes() {
        return this.attributes;
    }

    private boolean hasAttributes() {
        return this.attributes != null;
    }

    public final List<Image> getImages() {
        return this.images;
    }

    private boolean hasImages() {
        return this.images != null;
    }

    public final boolean isCanPreorder() {
        return this.canPreorder;
    }

    /**
     * isCanPreorder returns false both when false was sent and when nothing was sent, so callers
     * use this to tell those cases apart.
     */
    public final boolean isCanPreorderSet() {
        return this.presenceFlags[1];
    }

    private void markCanPreorderSet() {
        this.presenceFlags[1] = true;
    }

    private boolean isEstimatedAvailableDateSet() {
        return this.presenceFlags[2];
    }

    private void markEstimatedAvailableDateSet() {
        this.presenceFlags[2] = true;
    }

    /**
     * Every field follows one rule: if neither side has it, it is skipped; if only one side has
     * it, the objects differ; if both have it, the values must match (equals for objects, == for
     * primitives). Example: a variant that read a price of 0 and one that never read a price are
     * unequal, because only one flag is set.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CatalogItemVariant)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CatalogItemVariant other = (CatalogItemVariant) obj;
        boolean thisHasSku = hasSku();
        boolean otherHasSku = other.hasSku();
        // Example: both sku null makes the outer test false and the check is skipped; sku "A"
        // against null fails the inner conjunction and returns false before String.equals is
        // reached, so a null sku is never dereferenced.
        if ((thisHasSku || otherHasSku) && !(thisHasSku && otherHasSku && this.sku.equals(other.sku))) {
            return false;
        }
        boolean thisHasTitle = hasTitle();
        boolean otherHasTitle = other.hasTitle();
        if ((thisHasTitle || otherHasTitle) && !(thisHasTitle && otherHasTitle && this.title.equals(other.title))) {
            return false;
        }
        boolean thisHasActionUrl = hasActionUrl();
        boolean otherHasActionUrl = other.hasActionUrl();
        if ((thisHasActionUrl || otherHasActionUrl) && !(thisHasActionUrl && otherHasActionUrl && this.actionUrl.equals(other.actionUrl))) {
            return false;
        }
        boolean thisHasCurrency = hasCurrency();
        boolean otherHasCurrency = other.hasCurrency();
        if ((thisHasCurrency || otherHasCurrency) && !(thisHasCurrency && otherHasCurrency && this.currency.equals(other.currency))) {
            return false;
        }
        boolean thisIsPriceSet = isPriceSet();
        boolean otherIsPriceSet = other.isPriceSet();
        if ((thisIsPriceSet || otherIsPriceSet) && !(thisIsPriceSet && otherIsPriceSet && this.price == other.price)) {
            return false;
        }
        boolean thisHasDisplayPrice = hasDisplayPrice();
        boolean otherHasDisplayPrice = other.hasDisplayPrice();
        if ((thisHasDisplayPrice || otherHasDisplayPrice) && !(thisHasDisplayPrice && otherHasDisplayPrice && this.displayPrice.equals(other.displayPrice))) {
            return false;
        }
        boolean thisHasStatus = hasStatus();
        boolean otherHasStatus = other.hasStatus();
        if ((thisHasStatus || otherHasStatus) && !(thisHasStatus && otherHasStatus && this.status.equals(other.status))) {
            return false;
        }
        boolean thisHasFeaturetteUrl = hasFeaturetteUrl();
        boolean otherHasFeaturetteUrl = other.hasFeaturetteUrl();
        if ((thisHasFeaturetteUrl || otherHasFeaturetteUrl) && !(thisHasFeaturetteUrl && otherHasFeaturetteUrl && this.featuretteUrl.equals(other.featuretteUrl))) {
            return false;
        }
        boolean thisHasAttributes = hasAttributes();
        boolean otherHasAttributes = other.hasAttributes();
        if ((thisHasAttributes || otherHasAttributes) && !(thisHasAttributes && otherHasAttributes && this.attributes.equals(other.attributes))) {
            return false;
        }
        boolean thisHasImages = hasImages();
        boolean otherHasImages = other.hasImages();
        // List.equals compares element by element in order using Image.equals, so the same images
        // in a different order make two variants unequal, while the attributes map above is
        // compared without regard to order.
        if ((thisHasImages || otherHasImages) && !(thisHasImages && otherHasImages && this.images.equals(other.images))) {
            return false;
        }
        boolean thisIsCanPreorderSet = isCanPreorderSet();
        boolean otherIsCanPreorderSet = other.isCanPreorderSet();
        if ((thisIsCanPreorderSet || otherIsCanPreorderSet) && !(thisIsCanPreorderSet && otherIsCanPreorderSet && this.canPreorder == other.canPreorder)) {
            return false;
        }
        boolean thisIsEstimatedAvailableDateSet = isEstimatedAvailableDateSet();
        boolean otherIsEstimatedAvailableDateSet = other.isEstimatedAvailableDateSet();
        if ((thisIsEstimatedAvailableDateSet || otherIsEstimatedAvailableDateSet) && !(thisIsEstimatedAvailableDateSet && otherIsEstimatedAvailableDateSet && this.estimatedAvailableDate == other.estimatedAvailableDate)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Consumes one struct: after readStructBegin it loops over field headers, storing each
     * recognised field and skipping everything else. Fields are never cleared first, so reading
     * into an instance that already holds data keeps old values for fields the new stream omits,
     * presence flags once set stay set, and an id that appears twice keeps the later value.
     */
    public final void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // Type 0 is the stop marker ending the field list; returning here leaves the stream
            // just past this struct, which lets a caller reading several structs in a row move on
            // to the next one.
            if (field.type == (byte) 0) {
                return;
            }
            TMap mapHeader;
            int index;
            String key;
            String value;
            TypedSize listHeader;
            // Each case accepts its id only with the expected type code (11 read as a string, 8 as
            // a 32-bit int, 13 as a map, 15 as a list, 2 as a bool, 10 as a 64-bit int); on a
            // mismatch TProtocolUtil.skip consumes the value so the stream stays aligned for the
            // next header.
            switch (field.id) {
                case (short) 1:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.sku = iprot.readString();
                        break;
                    }
                case (short) 2:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.title = iprot.readString();
                        break;
                    }
                case (short) 3:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.actionUrl = iprot.readString();
                        break;
                    }
                case (short) 4:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.price = iprot.readI32();
                        // Marked only after a correctly typed read, so a price field of the wrong
                        // type leaves both the value and its flag untouched.
                        markPriceSet();
                        break;
                    }
                case (short) 5:
                    if (field.type != (byte) 8) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        // status holds whatever StockStatus.fromValue returns for the integer, and
                        // counts as present in equals only when that result is not null.
                        this.status = StockStatus.fromValue(iprot.readI32());
                        break;
                    }
                case (short) 6:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.featuretteUrl = iprot.readString();
                        break;
                    }
                case (short) 7:
                    if (field.type != (byte) 13) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        mapHeader = iprot.readMapBegin();
                        // A capacity of twice the entry count stays above the count divided by the
                        // default 0.75 load factor, so filling never resizes: 10 entries request
                        // 20, which HashMap rounds to 32 with a threshold of 24. A repeated key
                        // keeps the last value read.
                        this.attributes = new HashMap<>(mapHeader.size * 2);
                        for (index = 0; index < mapHeader.size; index++) {
                            key = iprot.readString();
                            value = iprot.readString();
                            this.attributes.put(key, value);
                        }
                        break;
                    }
                case (short) 8:
                    if (field.type != (byte) 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        listHeader = iprot.readListBegin();
                        // Each element is read as a whole Image struct whose read stops at that
                        // struct's end marker, so the next iteration starts at the following
                        // element; a count of zero leaves images as an empty non-null list, which
                        // equals treats as present.
                        this.images = new ArrayList<>(listHeader.size);
                        for (index = 0; index < listHeader.size; index++) {
                            Image image = new Image();
                            image.read(iprot);
                            this.images.add(image);
                        }
                        break;
                    }
                case (short) 9:
                    if (field.type != (byte) 2) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.canPreorder = iprot.readBool();
                        markCanPreorderSet();
                        break;
                    }
                case (short) 10:
                    if (field.type != (byte) 10) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.estimatedAvailableDate = iprot.readI64();
                        markEstimatedAvailableDateSet();
                        break;
                    }
                case (short) 11:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.currency = iprot.readString();
                        break;
                    }
                case (short) 12:
                    if (field.type != (byte) 11) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        this.displayPrice = iprot.readString();
                        break;
                    }
                // Ids this class does not recognise are skipped whole, so a stream carrying extra
                // fields still decodes the known ones.
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
        }
    }
}
