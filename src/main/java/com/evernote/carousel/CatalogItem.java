/*
 * Holds a catalog entry decoded from a protocol stream: an int id, title and subtitle strings, a
 * store type, a string attribute map, and lists of variants and images. read walks the stream's
 * entries and builds the map and both lists element by element. It delegates each variant and
 * image to that object's own read on the same protocol, so nested entries are consumed in place.
 * Presence drives equals: references count as present when non-null, and the primitive id counts
 * only after its flag is set. Public getters exist only for id, title, subtitle and variants;
 * store, attributes and images are read and compared but not exposed here.
 */
package com.evernote.carousel;

import com.evernote.thrift.TBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CatalogItem implements TBase<CatalogItem> {
  private static final com.evernote.thrift.header.StringValue struct = new com.evernote.thrift.header.StringValue("CatalogItem");
  private static final com.evernote.thrift.protocol.TField id_field = new com.evernote.thrift.protocol.TField("id", (byte)8, (short)1);
  private static final com.evernote.thrift.protocol.TField title_field = new com.evernote.thrift.protocol.TField("title", (byte)11, (short)2);
  private static final com.evernote.thrift.protocol.TField subtitle_field = new com.evernote.thrift.protocol.TField("subtitle", (byte)11, (short)3);
  private static final com.evernote.thrift.protocol.TField store_field = new com.evernote.thrift.protocol.TField("store", (byte)8, (short)5);
  private static final com.evernote.thrift.protocol.TField attributes_field = new com.evernote.thrift.protocol.TField("attributes", (byte)13, (short)6);
  private static final com.evernote.thrift.protocol.TField variants_field = new com.evernote.thrift.protocol.TField("variants", (byte)15, (short)7);
  private static final com.evernote.thrift.protocol.TField images_field = new com.evernote.thrift.protocol.TField("images", (byte)15, (short)8);
  private int id;
  private String title;
  private String subtitle;
  private StoreType store;
  private Map<String,String> attributes;
  private List<CatalogItemVariant> variants;
  private List<Image> images;
  /**
   * Index 0 records whether id was read, which tells an absent id from a real id of 0.
   */
  private boolean[] __isset_vector = new boolean[1];
  public int getId() {
    return id;
  }
  private boolean isSetId() {
    return __isset_vector[0];
  }
  private void setIdIsSet() {
    __isset_vector[0] = true;
  }
  public String getTitle() {
    return title;
  }
  private boolean isSetTitle() {
    return title != null;
  }
  public String getSubtitle() {
    return subtitle;
  }
  private boolean isSetSubtitle() {
    return subtitle != null;
  }
  private boolean isSetStore() {
    return store != null;
  }
  private boolean isSetAttributes() {
    return attributes != null;
  }
  public List<CatalogItemVariant> getVariants() {
    return variants;
  }
  private boolean isSetVariants() {
    return variants != null;
  }
  private boolean isSetImages() {
    return images != null;
  }
  public CatalogItem() {
  }
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof CatalogItem)
      return this.equals((CatalogItem)that);
    return false;
  }
  /**
   * Walks the seven fields in declaration order and returns false at the first field that is
   * present on one side only, or present on both but unequal. Fields absent on both sides are
   * skipped; e.g. two items with id 5 and no images compare equal if everything else matches.
   */
  private boolean equals(CatalogItem that) {
    if (this == that)
      return true;
    boolean this_present_id = true && this.isSetId();
    boolean that_present_id = true && that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (this.id != that.id)
        return false;
    }
    boolean this_present_title = true && this.isSetTitle();
    boolean that_present_title = true && that.isSetTitle();
    if (this_present_title || that_present_title) {
      if (!(this_present_title && that_present_title))
        return false;
      if (!this.title.equals(that.title))
        return false;
    }
    boolean this_present_subtitle = true && this.isSetSubtitle();
    boolean that_present_subtitle = true && that.isSetSubtitle();
    if (this_present_subtitle || that_present_subtitle) {
      if (!(this_present_subtitle && that_present_subtitle))
        return false;
      if (!this.subtitle.equals(that.subtitle))
        return false;
    }
    boolean this_present_store = true && this.isSetStore();
    boolean that_present_store = true && that.isSetStore();
    if (this_present_store || that_present_store) {
      if (!(this_present_store && that_present_store))
        return false;
      if (!this.store.equals(that.store))
        return false;
    }
    boolean this_present_attributes = true && this.isSetAttributes();
    boolean that_present_attributes = true && that.isSetAttributes();
    if (this_present_attributes || that_present_attributes) {
      if (!(this_present_attributes && that_present_attributes))
        return false;
      // HashMap equality ignores insertion order, so the same attribute pairs read in a different
      // order still compare equal.
      if (!this.attributes.equals(that.attributes))
        return false;
    }
    boolean this_present_variants = true && this.isSetVariants();
    boolean that_present_variants = true && that.isSetVariants();
    if (this_present_variants || that_present_variants) {
      if (!(this_present_variants && that_present_variants))
        return false;
      // List equality is order-sensitive and compares elements with their own equals, so the same
      // variants in a different order make two items unequal; images behave the same way.
      if (!this.variants.equals(that.variants))
        return false;
    }
    boolean this_present_images = true && this.isSetImages();
    boolean that_present_images = true && that.isSetImages();
    if (this_present_images || that_present_images) {
      if (!(this_present_images && that_present_images))
        return false;
      if (!this.images.equals(that.images))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash of 0 stays consistent with equals for any combination of set fields.
    return 0;
  }

  public void read(com.evernote.thrift.protocol.TProtocol iprot) throws com.evernote.thrift.TException {
    com.evernote.thrift.protocol.TField __field;
    // Loops until an entry whose b is 0 arrives. The switch on c covers 1, 2, 3, 5, 6, 7 and 8 to
    // match the TField constants; there is no case 4, so an entry numbered 4 falls to default.
    iprot.d();
    while (true)
    {
      __field = iprot.e();
      if (__field.b == 0) { 
        break;
      }
      switch (__field.c)
      {
        case 1:
          // Each case assigns only when b equals the byte declared for that field; otherwise the
          // entry goes to TProtocolUtil.a and the field keeps its previous value.
          if (__field.b == 8) {
            this.id = iprot.l();
            setIdIsSet();
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 2:
          if (__field.b == 11) {
            this.title = iprot.o();
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 3:
          if (__field.b == 11) {
            this.subtitle = iprot.o();
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 5:
          if (__field.b == 8) {
            // The result of StoreType.fromValue is stored as is, and equals treats store as absent
            // whenever that result is null.
            this.store = StoreType.fromValue(iprot.l());
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 6:
          if (__field.b == 13) {
            {
              com.evernote.thrift.protocol.TMap attributesMap = iprot.f();
              // The initial capacity is twice attributesMap.c; e.g. a c of 10 asks for 20, which
              // HashMap rounds up to 32 buckets, so all 10 entries fit without a resize. A
              // repeated entry for this field replaces the whole map instead of merging into it.
              this.attributes = new HashMap<String,String>(2*attributesMap.c);
              for (int i = 0; 
                   i < attributesMap.c; 
                   ++i)
              {
                String key;
                String value;
                // For each pair the key is read before the value, so swapping these two calls
                // would swap keys and values. A duplicate key keeps the later value because
                // HashMap.put replaces the earlier one.
                key = iprot.o();
                value = iprot.o();
                this.attributes.put(key, value);
              }
            }
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 7:
          if (__field.b == 15) {
            {
              com.evernote.thrift.header.TypedSize variantList = iprot.g();
              // The list is presized to variantList.b, and exactly that many variants are read.
              // Each new CatalogItemVariant consumes its own entries from iprot before the next
              // one starts, so these reads must stay sequential. A repeated variants entry
              // replaces the earlier list rather than appending to it.
              this.variants = new ArrayList<CatalogItemVariant>(variantList.b);
              for (int i = 0; 
                   i < variantList.b; 
                   ++i)
              {
                CatalogItemVariant variant;
                variant = new CatalogItemVariant();
                variant.read(iprot);
                this.variants.add(variant);
              }
            }
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        case 8:
          if (__field.b == 15) {
            {
              com.evernote.thrift.header.TypedSize imageList = iprot.g();
              // Images follow the same pattern as variants: one new Image and one Image.read per
              // element, in stream order.
              this.images = new ArrayList<Image>(imageList.b);
              for (int i = 0; 
                   i < imageList.b; 
                   ++i)
              {
                Image image;
                image = new Image();
                image.read(iprot);
                this.images.add(image);
              }
            }
          } else { 
            com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          }
          break;
        // Unknown numbers, including 4, are handed to TProtocolUtil.a and never stored.
        default:
          com.evernote.thrift.protocol.TProtocolUtil.a(iprot, __field.b);
          break;
      }
    }
  }
}
