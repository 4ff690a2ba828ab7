/*
 * Holds one carousel pane decoded from a Thrift protocol stream. Its fields are a name, three
 * lists of Image, body and link text, a Layout, six CarouselTextStyle objects, two cart link
 * colour strings, a catalog item id, a url and flatContent. read walks the stream field by field
 * and hands nested data to Image.read and CarouselTextStyle.read on the same protocol, so each
 * consumes its part before this loop continues. Presence is null-based for every object field and
 * flag-based for catalogItemId, the only primitive, and equals compares presence before values.
 * The public getters return the stored references directly.
 */
package com.evernote.carousel;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;
import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;

import java.util.ArrayList;
import java.util.List;

public final class CarouselPane implements TBase<CarouselPane> {
    private static final StringValue STRUCT_DESC = new StringValue("CarouselPane");
    private static final TField NAME_FIELD_DESC = new TField(
            "name", (byte) 11, (short) 1);
    private static final TField MAIN_FIELD_DESC = new TField(
            "main", (byte) 15, (short) 2);
    private static final TField TITLE_FIELD_DESC = new TField(
            "title", (byte) 15, (short) 3);
    private static final TField BACKGROUND_FIELD_DESC = new TField(
            "background", (byte) 15, (short) 4);
    private static final TField BODY_TEXT_FIELD_DESC = new TField(
            "bodyText", (byte) 11, (short) 5);
    private static final TField LINK_TEXT_FIELD_DESC = new TField(
            "linkText", (byte) 11, (short) 6);
    private static final TField LAYOUT_FIELD_DESC = new TField(
            "layout", (byte) 8, (short) 7);
    private static final TField BODY_STYLE_FIELD_DESC = new TField(
            "bodyStyle", (byte) 12, (short) 8);
    private static final TField LINK_STYLE_FIELD_DESC = new TField(
            "linkStyle", (byte) 12, (short) 9);
    private static final TField PRICE_STYLE_FIELD_DESC = new TField(
            "priceStyle", (byte) 12, (short) 10);
    private static final TField TITLE_STYLE_FIELD_DESC = new TField(
            "titleStyle", (byte) 12, (short) 11);
    private static final TField SUBTITLE_STYLE_FIELD_DESC = new TField(
            "subtitleStyle", (byte) 12, (short) 12);
    private static final TField CART_LINK_STYLE_FIELD_DESC = new TField(
            "cartLinkStyle", (byte) 12, (short) 13);
    private static final TField CART_LINK_START_COLOR_FIELD_DESC = new TField(
            "cartLinkStartColor", (byte) 11, (short) 14);
    private static final TField CART_LINK_END_COLOR_FIELD_DESC = new TField(
            "cartLinkEndColor", (byte) 11, (short) 15);
    private static final TField CATALOG_ITEM_ID_FIELD_DESC = new TField(
            "catalogItemId", (byte) 8, (short) 17);
    private static final TField URL_FIELD_DESC = new TField(
            "url", (byte) 11, (short) 18);
    private static final TField FLAT_CONTENT_FIELD_DESC = new TField(
            "flatContent", (byte) 11, (short) 16);

    /**
     * Like every object field here, name doubles as its own presence flag: null means field 1 was
     * not read.
     */
    private String name;
    /**
     * The three Image lists stay null until read meets their field. An empty list from the stream
     * is still non-null and counts as present.
     */
    private List<Image> main;
    private List<Image> title;
    private List<Image> background;
    private String bodyText;
    private String linkText;
    private Layout layout;
    /**
     * read creates a new object for each style, so no two style fields share an instance even when
     * the stream sends identical data.
     */
    private CarouselTextStyle bodyStyle;
    private CarouselTextStyle linkStyle;
    private CarouselTextStyle priceStyle;
    private CarouselTextStyle titleStyle;
    private CarouselTextStyle subtitleStyle;
    private CarouselTextStyle cartLinkStyle;
    /**
     * Both colour values are kept as the strings decoded, with no parsing or format check in this
     * class.
     */
    private String cartLinkStartColor;
    private String cartLinkEndColor;
    /**
     * Meaningful only when setBits[0] is true, since 0 is both the default and a value the stream
     * can carry.
     */
    private int    catalogItemId;
    private String url;
    private String flatContent;

    /**
     * Null until read stores field 1.
     */
    public final String getName() {
        return name;
    }

    private boolean isNameSet() {
        return name != null;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * pane and what equals sees. Null means field 2 was never read.
     */
    public final List<Image> getMain() {
        return main;
    }

    private boolean isMainSet() {
        return main != null;
    }

    /**
     * Shares the stored list in the same way as getMain; null means field 3 never arrived.
     */
    public final List<Image> getTitle() {
        return title;
    }

    private boolean isTitleSet() {
        return title != null;
    }

    /**
     * Background images from field 4, returned without copying; null when absent.
     */
    public final List<Image> getBackground() {
        return background;
    }

    private boolean isBackgroundSet() {
        return background != null;
    }

    /**
     * Body text from field 5; null when absent.
     */
    public final String getBodyText() {
        return bodyText;
    }

    private boolean isBodyTextSet() {
        return bodyText != null;
    }

    public final String getLinkText() {
        return linkText;
    }

    private boolean isLinkTextSet() {
        return linkText != null;
    }

    /**
     * Null both when field 7 never arrived and when it carried a number Layout.fromValue does not
     * know, such as 4.
     */
    public final Layout getLayout() {
        return layout;
    }

    private boolean isLayoutSet() {
        return layout != null;
    }

    /**
     * Null unless field 8 arrived with the expected code.
     */
    public final CarouselTextStyle getBodyStyle() {
        return bodyStyle;
    }

    private boolean isBodyStyleSet() {
        return bodyStyle != null;
    }

    public final CarouselTextStyle getLinkStyle() {
        return linkStyle;
    }

    private boolean isLinkStyleSet() {
        return linkStyle != null;
    }

    public final CarouselTextStyle getPriceStyle() {
        return priceStyle;
    }

    private boolean isPriceStyleSet() {
        return priceStyle != null;
    }

    public final CarouselTextStyle getTitleStyle() {
        return titleStyle;
    }

    private boolean isTitleStyleSet() {
        return titleStyle != null;
    }

    public final CarouselTextStyle getSubtitleStyle() {
        return subtitleStyle;
    }

    private boolean isSubtitleStyleSet() {
        return subtitleStyle != null;
    }

    /**
     * Style for the cart link from field 13; null unless the field arrived with the expected code.
     */
    public final CarouselTextStyle getCartLinkStyle() {
        return cartLinkStyle;
    }

    private boolean isCartLinkStyleSet() {
        return cartLinkStyle != null;
    }

    /**
     * Start colour from field 14 as raw text; null when absent.
     */
    public final String getCartLinkStartColor() {
        return cartLinkStartColor;
    }

    private boolean isCartLinkStartColorSet() {
        return cartLinkStartColor != null;
    }

    /**
     * End colour from field 15 as raw text; null when absent.
     */
    public final String getCartLinkEndColor() {
        return cartLinkEndColor;
    }

    private boolean isCartLinkEndColorSet() {
        return cartLinkEndColor != null;
    }

    /**
     * Returns 0 both when field 17 carried 0 and when it never arrived. Only isCatalogItemIdSet
     * tells the two apart, and it is private.
     */
    public final int getCatalogItemId() {
        return catalogItemId;
    }

    /**
     * Holds a single presence flag, for catalogItemId. read sets it and nothing here clears it, so
     * once set it stays true for the life of the object.
     */
    private boolean[] setBits = new boolean[1];

    private boolean isCatalogItemIdSet() {
        return setBits[0];
    }

    private void markCatalogItemIdSet() {
        setBits[0] = true;
    }

    /**
     * The url from field 18; null when absent.
     */
    public final String getUrl() {
        return url;
    }

    private boolean isUrlSet() {
        return url != null;
    }

    private boolean isFlatContentSet() {
        return flatContent != null;
    }

    /**
     * Walks the eighteen fields in declaration order. It returns false at the first field whose
     * presence differs between the two panes, or that is present on both with unequal values.
     * Example: a pane whose stream carried an empty main list and one whose stream had no main
     * field differ, because only the first has a non-null main.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CarouselPane)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CarouselPane other = (CarouselPane) obj;
        boolean this_present_name = this.isNameSet();
        boolean other_present_name = other.isNameSet();
        if (this_present_name || other_present_name) {
            if (!(this_present_name && other_present_name)) {
                return false;
            }
            // Reached only when both names are non-null, so name.equals cannot throw
            // NullPointerException.
            if (!(name.equals(other.name))) {
                return false;
            }
        }
        boolean this_present_main = this.isMainSet();
        boolean other_present_main = other.isMainSet();
        if (this_present_main || other_present_main) {
            if (!(this_present_main && other_present_main)) {
                return false;
            }
            // List.equals compares the lists element by element in order through Image.equals, so
            // the same images in a different order do not match.
            if (!(main.equals(other.main))) {
                return false;
            }
        }
        boolean this_present_title = this.isTitleSet();
        boolean other_present_title = other.isTitleSet();
        if (this_present_title || other_present_title) {
            if (!(this_present_title && other_present_title)) {
                return false;
            }
            if (!(title.equals(other.title))) {
                return false;
            }
        }
        boolean this_present_background = this.isBackgroundSet();
        boolean other_present_background = other.isBackgroundSet();
        if (this_present_background || other_present_background) {
            if (!(this_present_background && other_present_background)) {
                return false;
            }
            if (!(background.equals(other.background))) {
                return false;
            }
        }
        boolean this_present_bodyText = this.isBodyTextSet();
        boolean other_present_bodyText = other.isBodyTextSet();
        if (this_present_bodyText || other_present_bodyText) {
            if (!(this_present_bodyText && other_present_bodyText)) {
                return false;
            }
            if (!(bodyText.equals(other.bodyText))) {
                return false;
            }
        }
        boolean this_present_linkText = this.isLinkTextSet();
        boolean other_present_linkText = other.isLinkTextSet();
        if (this_present_linkText || other_present_linkText) {
            if (!(this_present_linkText && other_present_linkText)) {
                return false;
            }
            if (!(linkText.equals(other.linkText))) {
                return false;
            }
        }
        boolean this_present_layout = this.isLayoutSet();
        boolean other_present_layout = other.isLayoutSet();
        if (this_present_layout || other_present_layout) {
            if (!(this_present_layout && other_present_layout)) {
                return false;
            }
            // Enum equals compares by identity, since each constant exists once.
            if (!(layout.equals(other.layout))) {
                return false;
            }
        }
        boolean this_present_bodyStyle = this.isBodyStyleSet();
        boolean other_present_bodyStyle = other.isBodyStyleSet();
        if (this_present_bodyStyle || other_present_bodyStyle) {
            if (!(this_present_bodyStyle && other_present_bodyStyle)) {
                return false;
            }
            // The nested comparison depends on CarouselTextStyle.equals.
            if (!(bodyStyle.equals(other.bodyStyle))) {
                return false;
            }
        }
        boolean this_present_linkStyle = this.isLinkStyleSet();
        boolean other_present_linkStyle = other.isLinkStyleSet();
        if (this_present_linkStyle || other_present_linkStyle) {
            if (!(this_present_linkStyle && other_present_linkStyle)) {
                return false;
            }
            if (!(linkStyle.equals(other.linkStyle))) {
                return false;
            }
        }
        boolean this_present_priceStyle = this.isPriceStyleSet();
        boolean other_present_priceStyle = other.isPriceStyleSet();
        if (this_present_priceStyle || other_present_priceStyle) {
            if (!(this_present_priceStyle && other_present_priceStyle)) {
                return false;
            }
            if (!(priceStyle.equals(other.priceStyle))) {
                return false;
            }
        }
        boolean this_present_titleStyle = this.isTitleStyleSet();
        boolean other_present_titleStyle = other.isTitleStyleSet();
        if (this_present_titleStyle || other_present_titleStyle) {
            if (!(this_present_titleStyle && other_present_titleStyle)) {
                return false;
            }
            if (!(titleStyle.equals(other.titleStyle))) {
                return false;
            }
        }
        boolean this_present_subtitleStyle = this.isSubtitleStyleSet();
        boolean other_present_subtitleStyle = other.isSubtitleStyleSet();
        if (this_present_subtitleStyle || other_present_subtitleStyle) {
            if (!(this_present_subtitleStyle && other_present_subtitleStyle)) {
                return false;
            }
            if (!(subtitleStyle.equals(other.subtitleStyle))) {
                return false;
            }
        }
        boolean this_present_cartLinkStyle = this.isCartLinkStyleSet();
        boolean other_present_cartLinkStyle = other.isCartLinkStyleSet();
        if (this_present_cartLinkStyle || other_present_cartLinkStyle) {
            if (!(this_present_cartLinkStyle && other_present_cartLinkStyle)) {
                return false;
            }
            if (!(cartLinkStyle.equals(other.cartLinkStyle))) {
                return false;
            }
        }
        boolean this_present_cartLinkStartColor = this.isCartLinkStartColorSet();
        boolean other_present_cartLinkStartColor = other.isCartLinkStartColorSet();
        if (this_present_cartLinkStartColor || other_present_cartLinkStartColor) {
            if (!(this_present_cartLinkStartColor && other_present_cartLinkStartColor)) {
                return false;
            }
            if (!(cartLinkStartColor.equals(other.cartLinkStartColor))) {
                return false;
            }
        }
        boolean this_present_cartLinkEndColor = this.isCartLinkEndColorSet();
        boolean other_present_cartLinkEndColor = other.isCartLinkEndColorSet();
        if (this_present_cartLinkEndColor || other_present_cartLinkEndColor) {
            if (!(this_present_cartLinkEndColor && other_present_cartLinkEndColor)) {
                return false;
            }
            if (!(cartLinkEndColor.equals(other.cartLinkEndColor))) {
                return false;
            }
        }
        // Compares the presence flags before the values, so a catalogItemId of 0 read from the
        // stream never matches a pane that lacked field 17.
        boolean this_present_catalogItemId = this.isCatalogItemIdSet();
        boolean other_present_catalogItemId = other.isCatalogItemIdSet();
        if (this_present_catalogItemId || other_present_catalogItemId) {
            if (!(this_present_catalogItemId && other_present_catalogItemId)) {
                return false;
            }
            if (!(catalogItemId == other.catalogItemId)) {
                return false;
            }
        }
        boolean this_present_url = this.isUrlSet();
        boolean other_present_url = other.isUrlSet();
        if (this_present_url || other_present_url) {
            if (!(this_present_url && other_present_url)) {
                return false;
            }
            if (!(url.equals(other.url))) {
                return false;
            }
        }
        // flatContent, field 16, takes part in equality like every other string field.
        boolean this_present_flatContent = this.isFlatContentSet();
        boolean other_present_flatContent = other.isFlatContentSet();
        if (this_present_flatContent || other_present_flatContent) {
            if (!(this_present_flatContent && other_present_flatContent)) {
                return false;
            }
            if (!(flatContent.equals(other.flatContent))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every pane hashes to the same value, so equal panes always share a hash, as equals requires.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Reads fields until one arrives with b equal to 0 and chooses the case by c. Nothing is
     * cleared first, so fields the stream omits keep their earlier values, and a repeated field id
     * keeps its last value. A field whose b differs from the code in its descriptor constant is
     * passed to TProtocolUtil.a and not stored.
     */
    public void read(TProtocol __iprot) throws TException {
        __iprot.d();
        while (true) {
            TField __field = __iprot.e();
            // field type 0 marks the end of the struct
            if (__field.b == 0) {
                break;
            }
            switch (__field.c) {
                case 1:
                    if (__field.b == 11) {
                        this.name = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 2:
                    // __list0.b sets both the initial capacity of the ArrayList and the number of
                    // Image.read calls. Each element is a new Image filled from the same protocol,
                    // so a value of 3 consumes three nested Image structs in order. A value of 0
                    // yields an empty list that still counts as present, and a negative value
                    // makes the ArrayList constructor throw IllegalArgumentException.
                    if (__field.b == 15) {
                        TypedSize __list0 = __iprot.g();
                        this.main = new ArrayList<Image>(__list0.b);
                        for (int _i1 = 0; _i1 < __list0.b; ++_i1) {
                            Image _elem2;
                            _elem2 = new Image();
                            _elem2.read(__iprot);
                            this.main.add(_elem2);
                        }
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 3:
                    // Decoded the same way as field 2, into title. A repeated field 3 replaces the
                    // whole list rather than appending to it.
                    if (__field.b == 15) {
                        TypedSize __list3 = __iprot.g();
                        this.title = new ArrayList<Image>(__list3.b);
                        for (int _i4 = 0; _i4 < __list3.b; ++_i4) {
                            Image _elem5;
                            _elem5 = new Image();
                            _elem5.read(__iprot);
                            this.title.add(_elem5);
                        }
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 4:
                    // Background list, decoded the same way as main.
                    if (__field.b == 15) {
                        TypedSize __list6 = __iprot.g();
                        this.background = new ArrayList<Image>(__list6.b);
                        for (int _i7 = 0; _i7 < __list6.b; ++_i7) {
                            Image _elem8;
                            _elem8 = new Image();
                            _elem8.read(__iprot);
                            this.background.add(_elem8);
                        }
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 5:
                    if (__field.b == 11) {
                        this.bodyText = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 6:
                    if (__field.b == 11) {
                        this.linkText = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 7:
                    if (__field.b == 8) {
                        // Layout.fromValue returns null for numbers outside 0 to 3, so such a
                        // value clears layout, and equals then treats it as absent.
                        this.layout = Layout.fromValue(__iprot.l());
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 8:
                    if (__field.b == 12) {
                        // A new CarouselTextStyle is created before its read, so a repeated field
                        // 8 replaces the earlier object instead of merging into it.
                        this.bodyStyle = new CarouselTextStyle();
                        this.bodyStyle.read(__iprot);
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 9:
                    if (__field.b == 12) {
                        this.linkStyle = new CarouselTextStyle();
                        this.linkStyle.read(__iprot);
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 10:
                    if (__field.b == 12) {
                        this.priceStyle = new CarouselTextStyle();
                        this.priceStyle.read(__iprot);
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 11:
                    if (__field.b == 12) {
                        this.titleStyle = new CarouselTextStyle();
                        this.titleStyle.read(__iprot);
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;

                case 12:
                    if (__field.b == 12) {
                        this.subtitleStyle = new CarouselTextStyle();
                        this.subtitleStyle.read(__iprot);
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 13:
                    if (__field.b == 12) {
                        this.cartLinkStyle = new CarouselTextStyle();
                        this.cartLinkStyle.read(__iprot);
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 14:
                    if (__field.b == 11) {
                        this.cartLinkStartColor = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 15:
                    if (__field.b == 11) {
                        this.cartLinkEndColor = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 17:
                    if (__field.b == 8) {
                        // The flag is set together with the value. Without markCatalogItemIdSet,
                        // equals would treat a decoded id as absent.
                        this.catalogItemId = __iprot.l();
                        this.markCatalogItemIdSet();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                case 18:
                    if (__field.b == 11) {
                        this.url = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                // Field 16 comes after 17 and 18 only in the source. The switch picks its case by
                // value, so case order has no effect.
                case 16:
                    if (__field.b == 11) {
                        this.flatContent = __iprot.o();
                    } else {
                        TProtocolUtil.a(__iprot, __field.b);
                    }
                    break;
                // Ids without a case, for example 19, go to TProtocolUtil.a, as type mismatches
                // do.
                default:
                    TProtocolUtil.a(__iprot, __field.b);
                    break;
            }
        }
    }

}
