/*
 * Lists market error codes with their integer wire values, in ranges: 1 for unknown, 10 to 16 for
 * cart, address, shipping and payment-method problems, 30 to 35 for payment failures, and 50 for
 * fulfillment. MarketException.read uses findByValue to turn the received i32 into a constant.
 */
package com.evernote.commerce;

public enum MarketErrorCode
{
  UNKNOWN(1),
  INVALID_CART_CONTENT(10),
  INSUFFICIENT_STOCK(11),
  ORDER_TOO_LARGE(12),
  UNSUPPORTED_SHIPPING_COUNTRY(13),
  INVALID_ADDRESS(14),
  INVALID_PAYMENT_METHOD(15),
  UNAVAILABLE_SHIPPING_METHOD(16),
  PAYMENT_UNKNOWN_ERROR(30),
  PAYMENT_USER_ERROR(31),
  PAYMENT_FRAUD_ERROR(32),
  PAYMENT_GATEWAY_ERROR(33),
  PAYMENT_ACQUIRER_ERROR(34),
  PAYMENT_ISSUING_BANK_ERROR(35),
  FULFILLMENT_UNKNOWN_ERROR(50);

  private final int code;

  private MarketErrorCode(int code)
  {
    this.code = code;
  }

  /**
   * The lookup is an explicit switch, so gaps such as 2 to 9 or 17 to 29 return null.
   * MarketException then treats that null as a missing required error code and fails validation.
   */
  public static MarketErrorCode findByValue(int value)
  {
    MarketErrorCode errorCode;
    switch (value)
    {
    case 1:
      errorCode = UNKNOWN;
      break;
    case 10:
      errorCode = INVALID_CART_CONTENT;
      break;
    case 11:
      errorCode = INSUFFICIENT_STOCK;
      break;
    case 12:
      errorCode = ORDER_TOO_LARGE;
      break;
    case 13:
      errorCode = UNSUPPORTED_SHIPPING_COUNTRY;
      break;
    case 14:
      errorCode = INVALID_ADDRESS;
      break;
    case 15:
      errorCode = INVALID_PAYMENT_METHOD;
      break;
    case 16:
      errorCode = UNAVAILABLE_SHIPPING_METHOD;
      break;
    case 30:
      errorCode = PAYMENT_UNKNOWN_ERROR;
      break;
    case 31:
      errorCode = PAYMENT_USER_ERROR;
      break;
    case 32:
      errorCode = PAYMENT_FRAUD_ERROR;
      break;
    case 33:
      errorCode = PAYMENT_GATEWAY_ERROR;
      break;
    case 34:
      errorCode = PAYMENT_ACQUIRER_ERROR;
      break;
    case 35:
      errorCode = PAYMENT_ISSUING_BANK_ERROR;
      break;
    case 50:
      errorCode = FULFILLMENT_UNKNOWN_ERROR;
      break;
    default:
      errorCode = null;
      break;
    }
    return errorCode;
  }
}
