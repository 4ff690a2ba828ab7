/*
 * Maps the service type wire codes 1 to 3 to constants. getValue returns a constant's code for
 * writing, and findByValue returns null for any other code.
 */
package com.evernote.commerce;

public enum ServiceType
{
  ADYEN_CREDITCARD(1),
  CASH_ON_DELIVERY(2),
  REPLACEMENT(3);

  private final int code;

  private ServiceType(int code)
  {
    this.code = code;
  }

  public final int getValue()
  {
    return code;
  }

  /**
   * For example, 2 gives CASH_ON_DELIVERY and 4 gives null.
   */
  public static ServiceType findByValue(int value)
  {
    ServiceType type;
    switch (value)
    {
    case 1:
      type = ADYEN_CREDITCARD;
      break;
    case 2:
      type = CASH_ON_DELIVERY;
      break;
    case 3:
      type = REPLACEMENT;
      break;
    default:
      type = null;
      break;
    }
    return type;
  }
}
