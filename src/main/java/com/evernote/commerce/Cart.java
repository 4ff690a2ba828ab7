/*
 * Holds a shopping cart that can be written to and read from a Thrift protocol: a version id, a
 * list of CartItem structs, shipping and payment choices, delivery scheduling and text fields.
 * Reference fields are present when non-null, while the long and the two int fields use the three
 * setFlags slots, so a zero can still be sent. write emits only present fields, in ascending id
 * order, and ends with a field stop. read accepts fields in any order and skips unknown ids or
 * wrong types. The copy constructor rebuilds each CartItem, and equals uses the same presence
 * rules.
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
import java.util.Iterator;
import java.util.List;

/**
 * TBase sent to and read from the wire; strings, lists and enums are absent when null, and the
 * long and two int fields use setFlags.
 */
public final class Cart implements TBase<Cart> {
  private static final StringValue STRUCT_DESC = new StringValue("Cart");

  /**
   * Thrift type codes used below: 10 i64, 15 list, 11 string, 8 i32; the three fields typed
   * ShippingMethod, ServiceType and DeliveryTimeRange travel as i32 values.
   */
  private static final TField CART_VERSION_ID_FIELD_DESC = new TField("cartVersionId", (byte) 10, (short) 1);
  private static final TField ITEMS_FIELD_DESC = new TField("items", (byte) 15, (short) 2);
  private static final TField REQUEST_COUNTRY_FIELD_DESC = new TField("requestCountry", (byte) 11, (short) 3);
  private static final TField REQUEST_LANGUAGE_FIELD_DESC = new TField("requestLanguage", (byte) 11, (short) 4);
  private static final TField SHIPPING_ADDR_ID_FIELD_DESC = new TField("shippingAddrId", (byte) 8, (short) 5);
  private static final TField SHIPPING_SERVICE_LEVEL_FIELD_DESC = new TField("shippingServiceLevel", (byte) 8, (short) 6);
  private static final TField COMMERCE_SERVICE_TYPE_FIELD_DESC = new TField("commerceServiceType", (byte) 8, (short) 7);
  private static final TField USER_PAYMENT_METHOD_ID_FIELD_DESC = new TField("userPaymentMethodId", (byte) 8, (short) 8);
  private static final TField SCHEDULED_DELIVERY_DATE_FIELD_DESC = new TField("scheduledDeliveryDate", (byte) 11, (short) 9);
  private static final TField SCHEDULED_DELIVERY_TIME_RANGE_FIELD_DESC = new TField("scheduledDeliveryTimeRange", (byte) 8, (short) 10);
  private static final TField MARKET_COUNTRY_FIELD_DESC = new TField("marketCountry", (byte) 11, (short) 11);
  private static final TField COMMENT_FIELD_DESC = new TField("comment", (byte) 11, (short) 12);
  /**
   * Slot 0 tracks cartVersionId, slot 1 shippingAddrId and slot 2 userPaymentMethodId; a new Cart
   * starts with all three false.
   */
  private boolean[] setFlags = new boolean[3];
  private long cartVersionId;
  private List<CartItem> items;
  private String requestCountry;
  private String requestLanguage;
  private int shippingAddrId;
  private ShippingMethod shippingServiceLevel;
  private ServiceType commerceServiceType;
  private int userPaymentMethodId;
  private String scheduledDeliveryDate;
  private DeliveryTimeRange scheduledDeliveryTimeRange;
  private String marketCountry;
  private String comment;

  public Cart() {
  }

  /**
   * The flags are copied first, so the copy reports the same set or unset state for the three
   * primitive fields, whose values are then copied whatever their flags say. A null argument
   * throws NullPointerException at the first access.
   */
  public Cart(Cart other) {
    System.arraycopy(other.setFlags, 0, this.setFlags, 0, other.setFlags.length);
    this.cartVersionId = other.cartVersionId;
    // Each CartItem goes through its own copy constructor into a new list, so the two carts share
    // no list object; a null list stays null here.
    if(other.hasItems()) {
      ArrayList<CartItem> copiedItems = new ArrayList();
      Iterator itemIterator = other.items.iterator();

      while(itemIterator.hasNext()) {
        CartItem item = (CartItem) itemIterator.next();
        copiedItems.add(new CartItem(item));
      }

      this.items = copiedItems;
    }

    // Strings are immutable, so copying the reference is enough for the string fields.
    if(other.hasRequestCountry()) {
      this.requestCountry = other.requestCountry;
    }

    if(other.hasRequestLanguage()) {
      this.requestLanguage = other.requestLanguage;
    }

    this.shippingAddrId = other.shippingAddrId;
    if(other.hasShippingServiceLevel()) {
      this.shippingServiceLevel = other.shippingServiceLevel;
    }

    if(other.hasCommerceServiceType()) {
      this.commerceServiceType = other.commerceServiceType;
    }

    this.userPaymentMethodId = other.userPaymentMethodId;
    if(other.hasScheduledDeliveryDate()) {
      this.scheduledDeliveryDate = other.scheduledDeliveryDate;
    }

    if(other.hasScheduledDeliveryTimeRange()) {
      this.scheduledDeliveryTimeRange = other.scheduledDeliveryTimeRange;
    }

    if(other.hasMarketCountry()) {
      this.marketCountry = other.marketCountry;
    }

    if(other.hasComment()) {
      this.comment = other.comment;
    }

  }

  public final long getCartVersionId() {
    return this.cartVersionId;
  }

  private boolean isCartVersionIdSet() {
    return this.setFlags[0];
  }

  /**
   * Only read calls this; there is no public setter, so a version id arrives only from a stream or
   * through the copy constructor.
   */
  private void markCartVersionIdSet() {
    int flagIndex = 0;
    this.setFlags[flagIndex] = true;
  }

  /**
   * Creates the list on first use, so after one call hasItems is true and write will emit field 2.
   */
  public final void addItem(CartItem elem) {
    if(this.items == null) {
      this.items = new ArrayList();
    }

    this.items.add(elem);
  }

  public final List<CartItem> getItems() {
    return this.items;
  }

  private boolean hasItems() {
    return this.items != null;
  }

  public final String getRequestCountry() {
    return this.requestCountry;
  }

  private boolean hasRequestCountry() {
    return this.requestCountry != null;
  }

  private boolean hasRequestLanguage() {
    return this.requestLanguage != null;
  }

  public final int getShippingAddrId() {
    return this.shippingAddrId;
  }

  /**
   * Storing the value also raises flag 1, so write sends field 5 even when the id is 0.
   */
  public final void setShippingAddrId(int _shippingAddrId) {
    this.shippingAddrId = _shippingAddrId;
    this.setShippingAddrIdSet(true);
  }

  public final boolean isShippingAddrIdSet() {
    return this.setFlags[1];
  }

  /**
   * Passing false makes write and equals treat the field as absent, while the stored int keeps its
   * old value.
   */
  public final void setShippingAddrIdSet(boolean value) {
    int flagIndex = 1;
    this.setFlags[flagIndex] = value;
  }

  public final ShippingMethod getShippingServiceLevel() {
    return this.shippingServiceLevel;
  }

  /**
   * Passing null has the same effect as clearShippingServiceLevel: hasShippingServiceLevel becomes
   * false and write leaves out field 6.
   */
  public final void setShippingServiceLevel(ShippingMethod _shippingServiceLevel) {
    this.shippingServiceLevel = _shippingServiceLevel;
  }

  public final boolean hasShippingServiceLevel() {
    return this.shippingServiceLevel != null;
  }

  public final void clearShippingServiceLevel() {
    this.shippingServiceLevel = null;
  }

  public final ServiceType getCommerceServiceType() {
    return this.commerceServiceType;
  }

  public final void setCommerceServiceType(ServiceType _commerceServiceType) {
    this.commerceServiceType = _commerceServiceType;
  }

  public final boolean hasCommerceServiceType() {
    return this.commerceServiceType != null;
  }

  public final void clearCommerceServiceType() {
    this.commerceServiceType = null;
  }

  public final int getUserPaymentMethodId() {
    return this.userPaymentMethodId;
  }

  /**
   * Like setShippingAddrId, this raises flag 2 so that a payment method id of 0 is still written.
   */
  public final void setUserPaymentMethodId(int _userPaymentMethodId) {
    this.userPaymentMethodId = _userPaymentMethodId;
    this.setUserPaymentMethodIdSet(true);
  }

  public final boolean isUserPaymentMethodIdSet() {
    return this.setFlags[2];
  }

  public final void setUserPaymentMethodIdSet(boolean value) {
    int flagIndex = 2;
    this.setFlags[flagIndex] = value;
  }

  private boolean hasScheduledDeliveryDate() {
    return this.scheduledDeliveryDate != null;
  }

  private boolean hasScheduledDeliveryTimeRange() {
    return this.scheduledDeliveryTimeRange != null;
  }

  private boolean hasMarketCountry() {
    return this.marketCountry != null;
  }

  public final String getComment() {
    return this.comment;
  }

  /**
   * null marks the comment as absent; an empty string counts as present and is written.
   */
  public final void setComment(String _comment) {
    this.comment = _comment;
  }

  private boolean hasComment() {
    return this.comment != null;
  }

  @Override
  public final boolean equals(Object other) {
    if((other instanceof Cart)) {
      if(this == other) {
        return true;
      }

      Cart that = (Cart) other;

      // Each nested test needs the field absent on both sides, or present on both with equal
      // values. Example: both carts have cartVersionId 7 set and match down to the last field, but
      // only this one has a comment, so the comment test fails and false is returned.
      if(!this.isCartVersionIdSet() && !that.isCartVersionIdSet()|| this.isCartVersionIdSet() && that.isCartVersionIdSet() && this.cartVersionId == that.cartVersionId) {
        if(!this.hasItems() && !that.hasItems()|| this.hasItems() && that.hasItems() && this.items.equals(that.items)) {
          if(!this.hasRequestCountry() && !that.hasRequestCountry()|| this.hasRequestCountry() && that.hasRequestCountry() && this.requestCountry.equals(that.requestCountry)) {
            if(!this.hasRequestLanguage() && !that.hasRequestLanguage()|| this.hasRequestLanguage() && that.hasRequestLanguage() && this.requestLanguage.equals(that.requestLanguage)) {
              if(!this.isShippingAddrIdSet() && !that.isShippingAddrIdSet()|| this.isShippingAddrIdSet() && that.isShippingAddrIdSet() && this.shippingAddrId == that.shippingAddrId) {
                if(!this.hasShippingServiceLevel() && !that.hasShippingServiceLevel()|| this.hasShippingServiceLevel() && that.hasShippingServiceLevel() && this.shippingServiceLevel.equals(that.shippingServiceLevel)) {
                  if(!this.hasCommerceServiceType() && !that.hasCommerceServiceType()|| this.hasCommerceServiceType() && that.hasCommerceServiceType() && this.commerceServiceType.equals(that.commerceServiceType)) {
                    if(!this.isUserPaymentMethodIdSet() && !that.isUserPaymentMethodIdSet()|| this.isUserPaymentMethodIdSet() && that.isUserPaymentMethodIdSet() && this.userPaymentMethodId == that.userPaymentMethodId) {
                      if(!this.hasScheduledDeliveryDate() && !that.hasScheduledDeliveryDate()|| this.hasScheduledDeliveryDate() && that.hasScheduledDeliveryDate() && this.scheduledDeliveryDate.equals(that.scheduledDeliveryDate)) {
                        if(!this.hasScheduledDeliveryTimeRange() && !that.hasScheduledDeliveryTimeRange()|| this.hasScheduledDeliveryTimeRange() && that.hasScheduledDeliveryTimeRange() && this.scheduledDeliveryTimeRange.equals(that.scheduledDeliveryTimeRange)) {
                          if(!this.hasMarketCountry() && !that.hasMarketCountry()|| this.hasMarketCountry() && that.hasMarketCountry() && this.marketCountry.equals(that.marketCountry)) {
                            if(!this.hasComment() && !that.hasComment()|| this.hasComment() && that.hasComment() && this.comment.equals(that.comment)) {
                              return true;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * A constant hash stays consistent with equals for any field values.
   */
  @Override
  public final int hashCode() {
    return 0;
  }

  /**
   * Loops until a header with type 0, the stop marker. A repeated id overwrites the earlier value,
   * and fields missing from the stream keep whatever value and flag this object already had.
   */
  public final void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();

    TField field;
    while(true) {
      field = iprot.readFieldBegin();
      if(field.type == 0) {
        return;
      }
      fieldSwitch:
      switch(field.id) {
        case 1:
          if(field.type == 10) {
            this.cartVersionId = iprot.readI64();
            this.markCartVersionIdSet();
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        case 2:
          if(field.type == 15) {
            TypedSize listHeader = iprot.readListBegin();
            // The list is allocated with the header count as capacity and then filled by exactly
            // that many CartItem reads, each consuming its own nested struct; a second field 2
            // replaces the list.
            this.items = new ArrayList(listHeader.size);

            for(int i = 0; i < listHeader.size; ++i) {
              CartItem item = new CartItem();
              item.read(iprot);
              this.items.add(item);
            }
            break fieldSwitch;
          }

          TProtocolUtil.skip(iprot, field.type);
          break;
        // These cases skip a mismatched type and then leave the switch; the skip keeps the reader
        // aligned with the next field header.
        case 3:
          if(field.type == 11) {
            this.requestCountry = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 4:
          if(field.type == 11) {
            this.requestLanguage = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 5:
          if(field.type == 8) {
            this.shippingAddrId = iprot.readI32();
            this.setShippingAddrIdSet(true);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 6:
          if(field.type == 8) {
            // The raw i32 goes through findByValue and only the mapped result is kept, so write
            // later emits getValue of that result rather than the raw number.
            this.shippingServiceLevel = ShippingMethod.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 7:
          if(field.type == 8) {
            this.commerceServiceType = ServiceType.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 8:
          if(field.type == 8) {
            this.userPaymentMethodId = iprot.readI32();
            this.setUserPaymentMethodIdSet(true);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        case 9:
          if(field.type == 11) {
            this.scheduledDeliveryDate = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break fieldSwitch;
        default:
          // Ids 10 to 12 are handled in this nested switch; for id 12 with a wrong type, and for
          // any other id, control falls out of it to the skip below.
          switch(field.id) {
            case 10:
              if(field.type == 8) {
                this.scheduledDeliveryTimeRange = DeliveryTimeRange.findByValue(iprot.readI32());
                break fieldSwitch;
              }

              TProtocolUtil.skip(iprot, field.type);
              break fieldSwitch;
            case 11:
              if(field.type == 11) {
                this.marketCountry = iprot.readString();
                break fieldSwitch;
              }

              TProtocolUtil.skip(iprot, field.type);
              break fieldSwitch;
            case 12:
              if(field.type == 11) {
                this.comment = iprot.readString();
                break fieldSwitch;
              }
          }

          TProtocolUtil.skip(iprot, field.type);
      }
    }
  }

  /**
   * Emits each present field in ascending id order. Example: a cart with only shippingAddrId set,
   * to 0, writes field 5 with value 0 and then the stop marker.
   */
  public final void write(TProtocol oprot) {
    StringValue struct = STRUCT_DESC;
    if(this.isCartVersionIdSet()) {
      oprot.writeFieldBegin(CART_VERSION_ID_FIELD_DESC);
      oprot.writeI64(this.cartVersionId);
    }

    if(this.hasItems()) {
      oprot.writeFieldBegin(ITEMS_FIELD_DESC);
      // The header declares element type 12 (struct) and the current list size, and each CartItem
      // then writes its own body, so the count has to match the elements that follow.
      oprot.writeListBegin(new TypedSize((byte) 12, this.items.size()));
      Iterator itemIterator = this.items.iterator();

      while(itemIterator.hasNext()) {
        CartItem item = (CartItem) itemIterator.next();
        item.write(oprot);
      }
    }

    if(this.hasRequestCountry()) {
      oprot.writeFieldBegin(REQUEST_COUNTRY_FIELD_DESC);
      oprot.writeString(this.requestCountry);
    }

    if(this.hasRequestLanguage()) {
      oprot.writeFieldBegin(REQUEST_LANGUAGE_FIELD_DESC);
      oprot.writeString(this.requestLanguage);
    }

    if(this.isShippingAddrIdSet()) {
      oprot.writeFieldBegin(SHIPPING_ADDR_ID_FIELD_DESC);
      oprot.writeI32(this.shippingAddrId);
    }

    if(this.hasShippingServiceLevel()) {
      oprot.writeFieldBegin(SHIPPING_SERVICE_LEVEL_FIELD_DESC);
      // The value goes out as its getValue int, the same number space that findByValue maps back
      // from in read.
      oprot.writeI32(this.shippingServiceLevel.getValue());
    }

    if(this.hasCommerceServiceType()) {
      oprot.writeFieldBegin(COMMERCE_SERVICE_TYPE_FIELD_DESC);
      oprot.writeI32(this.commerceServiceType.getValue());
    }

    if(this.isUserPaymentMethodIdSet()) {
      oprot.writeFieldBegin(USER_PAYMENT_METHOD_ID_FIELD_DESC);
      oprot.writeI32(this.userPaymentMethodId);
    }

    if(this.hasScheduledDeliveryDate()) {
      oprot.writeFieldBegin(SCHEDULED_DELIVERY_DATE_FIELD_DESC);
      oprot.writeString(this.scheduledDeliveryDate);
    }

    if(this.hasScheduledDeliveryTimeRange()) {
      oprot.writeFieldBegin(SCHEDULED_DELIVERY_TIME_RANGE_FIELD_DESC);
      oprot.writeI32(this.scheduledDeliveryTimeRange.getValue());
    }

    if(this.hasMarketCountry()) {
      oprot.writeFieldBegin(MARKET_COUNTRY_FIELD_DESC);
      oprot.writeString(this.marketCountry);
    }

    if(this.hasComment()) {
      oprot.writeFieldBegin(COMMENT_FIELD_DESC);
      oprot.writeString(this.comment);
    }

    // The stop marker is what ends a reader's field loop; without it the peer would treat the
    // following bytes as more field headers.
    oprot.writeFieldStop();
  }
}
