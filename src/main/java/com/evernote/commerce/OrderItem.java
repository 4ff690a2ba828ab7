/*
 * Describes one line of an order: a SKU, a quantity, a per-unit list price and tax as integers,
 * and a preformatted unit price string. Order.read creates one per list element and calls read to
 * fill it; beyond that the class exposes only equals and hashCode. Presence follows the same
 * scheme as Order: strings count when non-null, and the three ints count only when read raises
 * their flags.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class OrderItem implements TBase<OrderItem> {


  private static final StringValue ORDER_ITEM_DESC = new StringValue("OrderItem");
  private static final TField SKU_FIELD = new TField("sku", (byte)11, (short)1);
  private static final TField QUANTITY_FIELD = new TField("quantity", (byte)8, (short)2);
  private static final TField UNIT_LIST_PRICE_FIELD = new TField("unitListPrice", (byte)8, (short)3);
  private static final TField UNIT_TAX_FIELD = new TField("unitTax", (byte)8, (short)4);
  private static final TField DISPLAY_UNIT_PRICE_FIELD = new TField("displayUnitPrice", (byte)11, (short)5);

  /**
   * SKU of the item
   */
  private String sku;

  /**
   * Quantity of this item
   */
  private int quantity;

  /**
   * List price of one unit of this item
   */
  private int unitListPrice;

  /**
   * Tax of one unit of this item
   */
  private int unitTax;

  /**
   * Unit price formatted for display
   */
  private String displayUnitPrice;

  // isset id assignments
  private static final int __QUANTITY_ISSET_ID = 0;
  private static final int __UNITLISTPRICE_ISSET_ID = 1;
  private static final int __UNITTAX_ISSET_ID = 2;
  /**
   * Flags for quantity, unitListPrice and unitTax sit at indexes 0, 1 and 2; no method clears them
   * once raised.
   */
  private boolean[] __isset_bit_vector = new boolean[3];

  private boolean hasSku() {
    return ((this.sku != null));
  }

  private boolean isQuantitySet() {
    return __isset_bit_vector[__QUANTITY_ISSET_ID];
  }

  private void markQuantitySet() {
    __isset_bit_vector[__QUANTITY_ISSET_ID] = true;
  }

  private boolean isUnitListPriceSet() {
    return __isset_bit_vector[__UNITLISTPRICE_ISSET_ID];
  }

  private void markUnitListPriceSet() {
    __isset_bit_vector[__UNITLISTPRICE_ISSET_ID] = true;
  }

  private boolean isUnitTaxSet() {
    return __isset_bit_vector[__UNITTAX_ISSET_ID];
  }

  private void markUnitTaxSet() {
    __isset_bit_vector[__UNITTAX_ISSET_ID] = true;
  }

  private boolean hasDisplayUnitPrice() {
    return ((this.displayUnitPrice != null));
  }

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof OrderItem))
      return false;
    if (this == o)
      return true;
    OrderItem that = (OrderItem) o;

    boolean this_present_sku = hasSku();
    boolean that_present_sku = that.hasSku();
    // Absent on both sides matches; present on one side only, or a different SKU string, makes the
    // items unequal.
    if ((this_present_sku || that_present_sku) && (!this_present_sku || !that_present_sku || !sku.equals(that.sku)))
      return false;

    boolean this_present_quantity = isQuantitySet();
    boolean that_present_quantity = that.isQuantitySet();
    // An item that read quantity 0 and one whose quantity field was absent both hold 0, but they
    // compare unequal because only one has the flag.
    if ((this_present_quantity || that_present_quantity) && (!this_present_quantity || !that_present_quantity || quantity != that.quantity))
      return false;

    boolean this_present_unitListPrice = isUnitListPriceSet();
    boolean that_present_unitListPrice = that.isUnitListPriceSet();
    // Prices compare as exact ints; no total is computed from quantity and unit price here.
    if ((this_present_unitListPrice || that_present_unitListPrice) && (!this_present_unitListPrice || !that_present_unitListPrice || unitListPrice != that.unitListPrice))
      return false;

    boolean this_present_unitTax = isUnitTaxSet();
    boolean that_present_unitTax = that.isUnitTaxSet();
    if ((this_present_unitTax || that_present_unitTax) && (!this_present_unitTax || !that_present_unitTax || unitTax != that.unitTax))
      return false;

    boolean this_present_displayUnitPrice = hasDisplayUnitPrice();
    boolean that_present_displayUnitPrice = that.hasDisplayUnitPrice();
    if ((this_present_displayUnitPrice || that_present_displayUnitPrice) && (!this_present_displayUnitPrice || !that_present_displayUnitPrice || !displayUnitPrice.equals(that.displayUnitPrice)))
      return false;

    return true;
  }

  @Override
  public final int hashCode() {
    // Every item hashes to 0, so equal items always share a hash code, including when held inside
    // Order's list.
    return 0;
  }

  /**
   * Called by Order.read once per list element, with the protocol positioned at the start of this
   * item's struct. It returns after reading the stop marker, so the next element starts cleanly.
   */
  public final void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true)
    {
      TField field = iprot.readFieldBegin();
      if (field.type == 0) {
        break;
      }
      // Same id-then-type dispatch as in Order.read: a matching type is read and, for ints,
      // flagged; a mismatched type is skipped and leaves the member unchanged.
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
        case 3:
          if (field.type == 8) {
            this.unitListPrice = iprot.readI32();
            markUnitListPriceSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4:
          if (field.type == 8) {
            // Example: a stream holding field 4 as a string rather than an int is skipped, so
            // unitTax stays 0 and unflagged, and equals treats it as absent.
            this.unitTax = iprot.readI32();
            markUnitTaxSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5:
          if (field.type == 11) {
            this.displayUnitPrice = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids, such as 6, are skipped whole, which keeps the protocol aligned for the
          // next field of this item.
          TProtocolUtil.skip(iprot, field.type);
      }
    }
  }
}
