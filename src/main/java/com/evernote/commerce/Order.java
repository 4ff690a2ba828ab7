/*
 * Holds a full order as received over Thrift: identifiers, status, line items, contact and
 * shipping data, shipments, integer costs with display strings, service types and error details.
 * read is the only method that assigns these fields. It walks the incoming struct field by field,
 * dispatching on field id, and builds nested OrderItem, OrderShipment and UserAddress values by
 * passing the same protocol to their own read methods. Object fields count as present when
 * non-null, and the six primitive fields (createDate and five costs) count only when read raises
 * their isset flags. equals compares all fields under that presence rule.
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

/**
 * Instances start empty from the default constructor and are then populated by read.
 */
public final class Order implements TBase<Order> {


  private static final StringValue ORDER_DESC = new StringValue("Order");
  private static final TField ORDER_ID_FIELD = new TField("orderId", (byte)11, (short)1);
  private static final TField CREATE_DATE_FIELD = new TField("createDate", (byte)10, (short)2);
  private static final TField ORDER_TYPE_FIELD = new TField("orderType", (byte)8, (short)3);
  private static final TField ORDER_STATUS_FIELD = new TField("orderStatus", (byte)8, (short)4);
  private static final TField ORDER_ITEMS_FIELD = new TField("orderItems", (byte)15, (short)5);
  private static final TField CONTACT_EMAIL_FIELD = new TField("contactEmail", (byte)11, (short)6);
  private static final TField CONTACT_PHONE_FIELD = new TField("contactPhone", (byte)11, (short)7);
  private static final TField SHIPPING_ADDR_FIELD = new TField("shippingAddr", (byte)12, (short)8);
  private static final TField ORDER_SHIPMENTS_FIELD = new TField("orderShipments", (byte)15, (short)9);
  private static final TField CURRENCY_FIELD = new TField("currency", (byte)11, (short)10);
  private static final TField BASE_COST_FIELD = new TField("baseCost", (byte)8, (short)11);
  private static final TField SHIPPING_COST_FIELD = new TField("shippingCost", (byte)8, (short)12);
  private static final TField TAX_COST_FIELD = new TField("taxCost", (byte)8, (short)13);
  private static final TField COD_COST_FIELD = new TField("cashOnDeliveryCost", (byte)8, (short)14);
  /**
   * totalCost carries id 20 although it is declared between ids 14 and 15; its position among the
   * declarations does not matter, because the id identifies the field on the wire and in read's
   * switch.
   */
  private static final TField TOTAL_COST_FIELD = new TField("totalCost", (byte)8, (short)20);
  private static final TField COMMERCE_SERVICE_TYPE_FIELD = new TField("commerceServiceType", (byte)8, (short)15);
  private static final TField FULFILLMENT_SERVICE_TYPE_FIELD = new TField("fulfillmentServiceType", (byte)8, (short)16);
  private static final TField ERROR_CODE_FIELD = new TField("errorCode", (byte)8, (short)17);
  private static final TField ERROR_REASON_FIELD = new TField("errorReason", (byte)11, (short)18);
  private static final TField MARKET_COUNTRY_FIELD = new TField("marketCountry", (byte)11, (short)19);
  private static final TField DISPLAY_BASE_COST_FIELD = new TField("displayBaseCost", (byte)11, (short)21);
  private static final TField DISPLAY_SHIPPING_COST_FIELD = new TField("displayShippingCost", (byte)11, (short)22);
  private static final TField DISPLAY_TAX_COST_FIELD = new TField("displayTaxCost", (byte)11, (short)23);
  private static final TField DISPLAY_COD_COST_FIELD = new TField("displayCodCost", (byte)11, (short)24);
  private static final TField DISPLAY_TOTAL_COST_FIELD = new TField("displayTotalCost", (byte)11, (short)25);

  /**
   * Identifier of the order
   */
  private String orderId;

  /**
   * Created date of the order
   */
  private long createDate;

  /**
   * Type of the order
   */
  private OrderType orderType;

  /**
   * Status of the order
   */
  private OrderStatus orderStatus;

  /**
   * Items in the order
   */
  private List<OrderItem> orderItems;

  /**
   * Contact email of the order
   */
  private String contactEmail;

  /**
   * Contact phone number of the order
   */
  private String contactPhone;

  /**
   * Shipping address of the order
   */
  private UserAddress shippingAddr;

  /**
   * Shipments of this order
   */
  private List<OrderShipment> orderShipments;

  /**
   * Currency code
   */
  private String currency;

  /**
   * Base cost of this order
   */
  private int baseCost;

  /**
   * Shipping cost of this order
   */
  private int shippingCost;

  /**
   * Tax for this order
   */
  private int taxCost;

  /**
   * Cash on delivery cost for this order
   */
  private int cashOnDeliveryCost;

  /**
   * Total cost of this order
   */
  private int totalCost;

  /**
   * Commerce service type of the order
   */
  private ServiceType commerceServiceType;

  /**
   * Fulfillment service of the order
   */
  private FulfillmentServiceType fulfillmentServiceType;

  /**
   * Error code of the order
   */
  private MarketErrorCode errorCode;

  /**
   * Detail of error reason
   */
  private String errorReason;

  /**
   * Market country code
   */
  private String marketCountry;

  /**
   * Base cost formatted for display
   */
  private String displayBaseCost;

  /**
   * Shipping cost formatted for display
   */
  private String displayShippingCost;

  /**
   * Tax cost formatted for display
   */
  private String displayTaxCost;

  /**
   * Cash on delivery cost formatted for display
   */
  private String displayCodCost;

  /**
   * Total cost formatted for display
   */
  private String displayTotalCost;

  // isset id assignments
  private static final int __CREATEDATE_ISSET_ID = 0;
  private static final int __BASECOST_ISSET_ID = 1;
  private static final int __SHIPPINGCOST_ISSET_ID = 2;
  private static final int __TAXCOST_ISSET_ID = 3;
  private static final int __CODCOST_ISSET_ID = 4;
  private static final int __TOTALCOST_ISSET_ID = 5;
  /**
   * Six presence flags for the primitive fields, indexed 0 to 5 by the ISSET_ID constants above. A
   * new primitive field needs its own id and a larger array, or marking it would throw
   * ArrayIndexOutOfBoundsException. No method clears a flag, so an Order reused for a second read
   * keeps flags from the first.
   */
  private boolean[] __isset_bit_vector = new boolean[6];

  /**
   * Returns null until read has taken a field 1 of the string type.
   */
  public final String getOrderId() {
    return this.orderId;
  }

  /**
   * Object fields need no flag: a null reference means read never stored a value for them.
   */
  private boolean hasOrderId() {
    return ((this.orderId != null));
  }

  /**
   * createDate is a long that defaults to 0, so this flag, not the value, tells a date read as 0
   * apart from one never read.
   */
  private boolean isCreateDateSet() {
    return __isset_bit_vector[__CREATEDATE_ISSET_ID];
  }

  private void markCreateDateSet() {
    __isset_bit_vector[__CREATEDATE_ISSET_ID] = true;
  }

  private boolean hasOrderType() {
    return ((this.orderType != null));
  }

  /**
   * Returns null until read has seen field 4 with type 8; after that it holds whatever
   * OrderStatus.findByValue returned for the integer code.
   */
  public final OrderStatus getOrderStatus() {
    return this.orderStatus;
  }

  private boolean hasOrderStatus() {
    return ((this.orderStatus != null));
  }

  private boolean hasOrderItems() {
    return ((this.orderItems != null));
  }

  private boolean hasContactEmail() {
    return ((this.contactEmail != null));
  }

  private boolean hasContactPhone() {
    return ((this.contactPhone != null));
  }

  private boolean hasShippingAddr() {
    return ((this.shippingAddr != null));
  }

  private boolean hasOrderShipments() {
    return ((this.orderShipments != null));
  }

  private boolean hasCurrency() {
    return ((this.currency != null));
  }

  private boolean isBaseCostSet() {
    return __isset_bit_vector[__BASECOST_ISSET_ID];
  }

  private void markBaseCostSet() {
    __isset_bit_vector[__BASECOST_ISSET_ID] = true;
  }

  private boolean isShippingCostSet() {
    return __isset_bit_vector[__SHIPPINGCOST_ISSET_ID];
  }

  private void markShippingCostSet() {
    __isset_bit_vector[__SHIPPINGCOST_ISSET_ID] = true;
  }

  private boolean isTaxCostSet() {
    return __isset_bit_vector[__TAXCOST_ISSET_ID];
  }

  private void markTaxCostSet() {
    __isset_bit_vector[__TAXCOST_ISSET_ID] = true;
  }

  private boolean isCodCostSet() {
    return __isset_bit_vector[__CODCOST_ISSET_ID];
  }

  private void markCodCostSet() {
    __isset_bit_vector[__CODCOST_ISSET_ID] = true;
  }

  private boolean isTotalCostSet() {
    return __isset_bit_vector[__TOTALCOST_ISSET_ID];
  }

  private void markTotalCostSet() {
    __isset_bit_vector[__TOTALCOST_ISSET_ID] = true;
  }

  private boolean hasCommerceServiceType() {
    return ((this.commerceServiceType != null));
  }

  private boolean hasFulfillmentServiceType() {
    return ((this.fulfillmentServiceType != null));
  }

  private boolean hasErrorCode() {
    return ((this.errorCode != null));
  }

  private boolean hasErrorReason() {
    return ((this.errorReason != null));
  }

  private boolean hasMarketCountry() {
    return ((this.marketCountry != null));
  }

  private boolean hasDisplayBaseCost() {
    return ((this.displayBaseCost != null));
  }

  private boolean hasDisplayShippingCost() {
    return ((this.displayShippingCost != null));
  }

  private boolean hasDisplayTaxCost() {
    return ((this.displayTaxCost != null));
  }

  private boolean hasDisplayCodCost() {
    return ((this.displayCodCost != null));
  }

  private boolean hasDisplayTotalCost() {
    return ((this.displayTotalCost != null));
  }

  @Override
  public final boolean equals(Object o) {
    // The instanceof test also rejects null before the identity shortcut is tried.
    if (!(o instanceof Order))
      return false;
    if (this == o)
      return true;
    Order that = (Order) o;

    boolean this_present_orderId = hasOrderId();
    boolean that_present_orderId = that.hasOrderId();
    // Every block below follows one rule: absent on both sides matches, present on exactly one
    // side fails, and present on both compares values, with equals for objects and != for
    // primitives. Example: orderId null here and "A1" there gives (false || true) && (!false ||
    // ...), which is true, so equals returns false.
    if ((this_present_orderId || that_present_orderId) && (!this_present_orderId || !that_present_orderId || !orderId.equals(that.orderId)))
      return false;

    boolean this_present_createDate = isCreateDateSet();
    boolean that_present_createDate = that.isCreateDateSet();
    // Values are compared only when both flags are set; two orders that never read createDate
    // match, even though neither holds a real date.
    if ((this_present_createDate || that_present_createDate) && (!this_present_createDate || !that_present_createDate || createDate != that.createDate))
      return false;

    boolean this_present_orderType = hasOrderType();
    boolean that_present_orderType = that.hasOrderType();
    if ((this_present_orderType || that_present_orderType) && (!this_present_orderType || !that_present_orderType || !orderType.equals(that.orderType)))
      return false;

    boolean this_present_orderStatus = hasOrderStatus();
    boolean that_present_orderStatus = that.hasOrderStatus();
    if ((this_present_orderStatus || that_present_orderStatus) && (!this_present_orderStatus || !that_present_orderStatus || !orderStatus.equals(that.orderStatus)))
      return false;

    boolean this_present_orderItems = hasOrderItems();
    boolean that_present_orderItems = that.hasOrderItems();
    // List equality runs element by element in list order and delegates to OrderItem.equals, so
    // the same items in a different order make the orders unequal.
    if ((this_present_orderItems || that_present_orderItems) && (!this_present_orderItems || !that_present_orderItems || !orderItems.equals(that.orderItems)))
      return false;

    boolean this_present_contactEmail = hasContactEmail();
    boolean that_present_contactEmail = that.hasContactEmail();
    if ((this_present_contactEmail || that_present_contactEmail) && (!this_present_contactEmail || !that_present_contactEmail || !contactEmail.equals(that.contactEmail)))
      return false;

    boolean this_present_contactPhone = hasContactPhone();
    boolean that_present_contactPhone = that.hasContactPhone();
    if ((this_present_contactPhone || that_present_contactPhone) && (!this_present_contactPhone || !that_present_contactPhone || !contactPhone.equals(that.contactPhone)))
      return false;

    boolean this_present_shippingAddr = hasShippingAddr();
    boolean that_present_shippingAddr = that.hasShippingAddr();
    if ((this_present_shippingAddr || that_present_shippingAddr) && (!this_present_shippingAddr || !that_present_shippingAddr || !shippingAddr.equals(that.shippingAddr)))
      return false;

    boolean this_present_orderShipments = hasOrderShipments();
    boolean that_present_orderShipments = that.hasOrderShipments();
    // Shipment lists are compared like orderItems. An empty list read from the stream is present,
    // so it differs from a null list.
    if ((this_present_orderShipments || that_present_orderShipments) && (!this_present_orderShipments || !that_present_orderShipments || !orderShipments.equals(that.orderShipments)))
      return false;

    boolean this_present_currency = hasCurrency();
    boolean that_present_currency = that.hasCurrency();
    if ((this_present_currency || that_present_currency) && (!this_present_currency || !that_present_currency || !currency.equals(that.currency)))
      return false;

    boolean this_present_baseCost = isBaseCostSet();
    boolean that_present_baseCost = that.isBaseCostSet();
    if ((this_present_baseCost || that_present_baseCost) && (!this_present_baseCost || !that_present_baseCost || baseCost != that.baseCost))
      return false;

    boolean this_present_shippingCost = isShippingCostSet();
    boolean that_present_shippingCost = that.isShippingCostSet();
    if ((this_present_shippingCost || that_present_shippingCost) && (!this_present_shippingCost || !that_present_shippingCost || shippingCost != that.shippingCost))
      return false;

    boolean this_present_taxCost = isTaxCostSet();
    boolean that_present_taxCost = that.isTaxCostSet();
    if ((this_present_taxCost || that_present_taxCost) && (!this_present_taxCost || !that_present_taxCost || taxCost != that.taxCost))
      return false;

    boolean this_present_cashOnDeliveryCost = isCodCostSet();
    boolean that_present_cashOnDeliveryCost = that.isCodCostSet();
    if ((this_present_cashOnDeliveryCost || that_present_cashOnDeliveryCost) && (!this_present_cashOnDeliveryCost || !that_present_cashOnDeliveryCost || cashOnDeliveryCost != that.cashOnDeliveryCost))
      return false;

    boolean this_present_totalCost = isTotalCostSet();
    boolean that_present_totalCost = that.isTotalCostSet();
    // totalCost is compared as just another field; no code here derives it from baseCost,
    // shippingCost, taxCost or cashOnDeliveryCost.
    if ((this_present_totalCost || that_present_totalCost) && (!this_present_totalCost || !that_present_totalCost || totalCost != that.totalCost))
      return false;

    boolean this_present_commerceServiceType = hasCommerceServiceType();
    boolean that_present_commerceServiceType = that.hasCommerceServiceType();
    if ((this_present_commerceServiceType || that_present_commerceServiceType) && (!this_present_commerceServiceType || !that_present_commerceServiceType || !commerceServiceType.equals(that.commerceServiceType)))
      return false;

    boolean this_present_fulfillmentServiceType = hasFulfillmentServiceType();
    boolean that_present_fulfillmentServiceType = that.hasFulfillmentServiceType();
    // An order read with a fulfillment code outside 1 to 3 holds null here, because forValue
    // returns null for those codes. It therefore counts as absent and matches another order that
    // omitted the field.
    if ((this_present_fulfillmentServiceType || that_present_fulfillmentServiceType) && (!this_present_fulfillmentServiceType || !that_present_fulfillmentServiceType || !fulfillmentServiceType.equals(that.fulfillmentServiceType)))
      return false;

    boolean this_present_errorCode = hasErrorCode();
    boolean that_present_errorCode = that.hasErrorCode();
    if ((this_present_errorCode || that_present_errorCode) && (!this_present_errorCode || !that_present_errorCode || !errorCode.equals(that.errorCode)))
      return false;

    boolean this_present_errorReason = hasErrorReason();
    boolean that_present_errorReason = that.hasErrorReason();
    if ((this_present_errorReason || that_present_errorReason) && (!this_present_errorReason || !that_present_errorReason || !errorReason.equals(that.errorReason)))
      return false;

    boolean this_present_marketCountry = hasMarketCountry();
    boolean that_present_marketCountry = that.hasMarketCountry();
    if ((this_present_marketCountry || that_present_marketCountry) && (!this_present_marketCountry || !that_present_marketCountry || !marketCountry.equals(that.marketCountry)))
      return false;

    boolean this_present_displayBaseCost = hasDisplayBaseCost();
    boolean that_present_displayBaseCost = that.hasDisplayBaseCost();
    // Display strings compare with String.equals, so two orders whose integer costs agree still
    // differ if their formatted strings differ in any character.
    if ((this_present_displayBaseCost || that_present_displayBaseCost) && (!this_present_displayBaseCost || !that_present_displayBaseCost || !displayBaseCost.equals(that.displayBaseCost)))
      return false;

    boolean this_present_displayShippingCost = hasDisplayShippingCost();
    boolean that_present_displayShippingCost = that.hasDisplayShippingCost();
    if ((this_present_displayShippingCost || that_present_displayShippingCost) && (!this_present_displayShippingCost || !that_present_displayShippingCost || !displayShippingCost.equals(that.displayShippingCost)))
      return false;

    boolean this_present_displayTaxCost = hasDisplayTaxCost();
    boolean that_present_displayTaxCost = that.hasDisplayTaxCost();
    if ((this_present_displayTaxCost || that_present_displayTaxCost) && (!this_present_displayTaxCost || !that_present_displayTaxCost || !displayTaxCost.equals(that.displayTaxCost)))
      return false;

    boolean this_present_displayCodCost = hasDisplayCodCost();
    boolean that_present_displayCodCost = that.hasDisplayCodCost();
    if ((this_present_displayCodCost || that_present_displayCodCost) && (!this_present_displayCodCost || !that_present_displayCodCost || !displayCodCost.equals(that.displayCodCost)))
      return false;

    boolean this_present_displayTotalCost = hasDisplayTotalCost();
    boolean that_present_displayTotalCost = that.hasDisplayTotalCost();
    if ((this_present_displayTotalCost || that_present_displayTotalCost) && (!this_present_displayTotalCost || !that_present_displayTotalCost || !displayTotalCost.equals(that.displayTotalCost)))
      return false;

    // Reached only when all twenty-five fields have passed their presence and value checks.
    return true;
  }

  @Override
  public final int hashCode() {
    // Every order hashes to 0, which keeps equal orders on equal hash codes whatever equals
    // compares. All orders therefore land in one bucket of a HashMap or HashSet.
    return 0;
  }

  /**
   * Reads one struct from iprot into this order, overwriting only fields whose id and type both
   * match. Fields absent from the stream keep whatever this object held before, and a field
   * repeated in the stream ends with its last value.
   */
  public final void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true)
    {
      TField field = iprot.readFieldBegin();
      // Type 0 is the stop marker that ends the struct. Every other field is consumed by exactly
      // one branch below, either read into a member or skipped, which keeps the protocol aligned
      // for the next readFieldBegin.
      if (field.type == 0) {
        break;
      }
      // Dispatch is on field id, not on arrival order, so the stream may list fields in any order;
      // case 20 sitting before case 15 changes nothing.
      switch (field.id)
      {
        case 1:
          if (field.type == 11) {
            this.orderId = iprot.readString();
          } else {
            // On a type mismatch the value is skipped with TProtocolUtil.skip and the member keeps
            // its previous contents; every case below repeats this pattern.
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if (field.type == 10) {
            this.createDate = iprot.readI64();
            // The flag is raised only after readI64 returns, so a read that throws leaves
            // createDate unflagged.
            markCreateDateSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3:
          if (field.type == 8) {
            // The integer code is mapped through OrderType.findByValue and only the result is
            // stored; the raw number is not kept.
            this.orderType = OrderType.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4:
          if (field.type == 8) {
            this.orderStatus = OrderStatus.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5:
          if (field.type == 15) {
            // The list header gives the element count, which presizes the ArrayList; a negative
            // count makes that constructor throw IllegalArgumentException.
            TypedSize itemList = iprot.readListBegin();
            // A new list replaces any earlier one, so a repeated field 5 keeps only the last list
            // rather than joining them.
            this.orderItems = new ArrayList<>(itemList.size);
            for (int i = 0; i < itemList.size; i++) {
              OrderItem item = new OrderItem();
              // Each element is a nested struct read by OrderItem.read from the same protocol, so
              // elements are consumed strictly in sequence. Example: a header with size 2 yields
              // two OrderItem reads and a list of length 2, in stream order.
              item.read(iprot);
              this.orderItems.add(item);
            }
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6:
          if (field.type == 11) {
            this.contactEmail = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7:
          if (field.type == 11) {
            this.contactPhone = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 8:
          if (field.type == 12) {
            // A fresh UserAddress is built for each occurrence, so values from an address read
            // earlier into this order are not mixed in.
            this.shippingAddr = new UserAddress();
            this.shippingAddr.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 9:
          if (field.type == 15) {
            // Same shape as case 5, producing OrderShipment elements in stream order and replacing
            // any earlier list.
            TypedSize shipmentList = iprot.readListBegin();
            this.orderShipments = new ArrayList<>(shipmentList.size);
            for (int i = 0; i < shipmentList.size; i++) {
              OrderShipment shipment = new OrderShipment();
              shipment.read(iprot);
              this.orderShipments.add(shipment);
            }
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 10:
          if (field.type == 11) {
            this.currency = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 11:
          if (field.type == 8) {
            // Each cost is a 32-bit int with its own isset flag; a cost read as 0 is present and
            // differs in equals from a cost never sent.
            this.baseCost = iprot.readI32();
            markBaseCostSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 12:
          if (field.type == 8) {
            this.shippingCost = iprot.readI32();
            markShippingCostSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 13:
          if (field.type == 8) {
            this.taxCost = iprot.readI32();
            markTaxCostSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 14:
          if (field.type == 8) {
            this.cashOnDeliveryCost = iprot.readI32();
            markCodCostSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Field id 20 carries totalCost; its case sits here among the costs, while ids 15 to 19
        // follow below.
        case 20:
          if (field.type == 8) {
            this.totalCost = iprot.readI32();
            markTotalCostSet();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 15:
          if (field.type == 8) {
            this.commerceServiceType = ServiceType.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 16:
          if (field.type == 8) {
            // forValue maps 1, 2 and 3 to the three constants and any other code to null, so an
            // unrecognised fulfillment code leaves this field null and therefore absent.
            this.fulfillmentServiceType = FulfillmentServiceType.forValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 17:
          if (field.type == 8) {
            this.errorCode = MarketErrorCode.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 18:
          if (field.type == 11) {
            this.errorReason = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 19:
          if (field.type == 11) {
            this.marketCountry = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 21:
          if (field.type == 11) {
            this.displayBaseCost = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 22:
          if (field.type == 11) {
            this.displayShippingCost = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 23:
          if (field.type == 11) {
            this.displayTaxCost = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 24:
          if (field.type == 11) {
            this.displayCodCost = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 25:
          if (field.type == 11) {
            // Display strings are stored exactly as read; nothing checks them against the integer
            // costs.
            this.displayTotalCost = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Ids with no case here are skipped whole, so extra fields in the stream are ignored
          // without disturbing the ones that follow.
          TProtocolUtil.skip(iprot, field.type);
      }
    }
  }
}
