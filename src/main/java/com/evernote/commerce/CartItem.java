/*
 * Holds one cart entry, a SKU string and an integer quantity, and converts it to and from a Thrift
 * protocol. read fills the fields from an incoming struct and write emits them; setters and the
 * copy constructor fill them in code. Presence is tracked two ways: sku counts when non-null, and
 * quantity counts only once setQuantity or read raises its flag. Both equals and write go by that
 * presence rather than by the raw values.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class CartItem implements TBase<CartItem> {

  private static final StringValue CART_ITEM_DESC = new StringValue("CartItem");
  private static final TField SKU_FIELD = new TField("sku", (byte)11, (short)1);
  private static final TField QUANTITY_FIELD = new TField("quantity", (byte)8, (short)2);

  /**
   * SKU of the item
   */
  private String sku;

  /**
   * Quantity of this item
   */
  private int quantity;

  // isset id assignments
  private static final int __QUANTITY_ISSET_ID = 0;
  /**
   * One flag per primitive field, indexed by the ISSET_ID constants. No method clears a flag, so
   * once raised, quantity stays present.
   */
  private boolean[] __isset_bit_vector = new boolean[1];

  public CartItem()
  {
  }

  public CartItem(CartItem other) {
    // Flags are copied along with the values, so a copy of an item whose quantity was never set
    // also reports it unset and still equals the original.
    System.arraycopy(other.__isset_bit_vector, 0, this.__isset_bit_vector, 0, other.__isset_bit_vector.length);
    if (other.hasSku()) {
      this.sku = other.sku;
    }
    this.quantity = other.quantity;
  }

  public final String getSku() {
    return this.sku;
  }

  public final void setSku(String sku) {
    this.sku = sku;
  }

  private boolean hasSku() {
    return ((this.sku != null));
  }

  public final int getQuantity() {
    return this.quantity;
  }

  public final void setQuantity(int quantity) {
    this.quantity = quantity;
    markQuantitySet();
  }

  private boolean isQuantitySet() {
    return __isset_bit_vector[__QUANTITY_ISSET_ID];
  }

  private void markQuantitySet() {
    __isset_bit_vector[__QUANTITY_ISSET_ID] = true;
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof CartItem))
      return false;
    if (this == o)
      return true;
    CartItem that = (CartItem) o;

    boolean this_present_sku = hasSku();
    boolean that_present_sku = that.hasSku();
    // Absent on both sides counts as a match; present on one side only, or holding different
    // strings, makes the items unequal.
    if ((this_present_sku || that_present_sku) && (!this_present_sku || !that_present_sku || !this.sku.equals(that.sku)))
      return false;

    boolean this_present_quantity = isQuantitySet();
    boolean that_present_quantity = that.isQuantitySet();
    // Presence decides first: an item whose quantity was never set and one given setQuantity(0)
    // both hold 0, yet they compare unequal.
    if ((this_present_quantity || that_present_quantity) && (!this_present_quantity || !that_present_quantity || this.quantity != that.quantity))
      return false;

    return true;
  }

  @Override
  public final int hashCode() {
    // Every item hashes to 0, so items that are equal always share a hash code.
    return 0;
  }

  public final void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true)
    {
      TField field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      switch (field.id)
      {
        case 1:
          if (field.type == 11) {
            this.sku = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if (field.type == 8) {
            this.quantity = iprot.readI32();
            markQuantitySet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
    }
  }

  public final void write(TProtocol oprot)
  {
    StringValue struct = CART_ITEM_DESC;
    if ((this.sku != null) && 
      (hasSku())) {
      oprot.writeFieldBegin(SKU_FIELD);
      oprot.writeString(this.sku);
    }

    // Quantity is written only when flagged, so a new item with only setSku called emits the sku
    // field and then the stop marker.
    if (isQuantitySet()) {
      oprot.writeFieldBegin(QUANTITY_FIELD);
      oprot.writeI32(this.quantity);
    }

    oprot.writeFieldStop();
  }
}
