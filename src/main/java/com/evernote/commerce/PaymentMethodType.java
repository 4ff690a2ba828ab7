/*
 * Maps the payment method wire codes 1 (credit card) and 2 (cash on delivery) to constants.
 * findByValue returns null for any other code, and CommerceServiceDetail reads that as an unset
 * label.
 */
package com.evernote.commerce;

public enum PaymentMethodType
{
  CREDIT_CARD(1),
  CASH_ON_DELIVERY(2);

  private final int code;

  private PaymentMethodType(int code)
  {
    this.code = code;
  }

  public static PaymentMethodType findByValue(int value)
  {
    PaymentMethodType type;
    switch (value)
    {
    case 1:
      type = CREDIT_CARD;
      break;
    case 2:
      type = CASH_ON_DELIVERY;
      break;
    default:
      type = null;
      break;
    }
    return type;
  }
}
