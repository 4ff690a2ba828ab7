package com.evernote.market.checkout.card;

/**
 * Enum of available card types, each with a display name and a code.
 */
public enum CardType {

  VISA("Visa", "VISA"),
  MC("MasterCard", "MC"),
  AMEX("American Express", "AMEX"),
  DINERS("Diners Club", "DINERS"),
  DISCOVER("Discover", "DISCOVER"),
  JCB("JCB", "JCB"),
  /**
   * UNKNOWN has a null code, so getCode on a number that matches no type gives null.
   */
  UNKNOWN("UNKNOWN", null);

  private String code;
  private String displayName;

  private CardType(String displayName, String code) {
    this.displayName = displayName;
    this.code = code;
  }

  @Override
  public final String toString() {
    return displayName;
  }

  public final String getCode() {
    return code;
  }

  /**
   * convert a card type code to this enum
   */
  public static CardType fromCode(String cardType) {
    // Codes are matched case-sensitively, and a null (UNKNOWN's own code) or any unrecognised code
    // maps to UNKNOWN.
    if (cardType == null) {
      return UNKNOWN;
    } else if (cardType.equals("AMEX")) {
      return AMEX;
    } else if (cardType.equals("VISA")) {
      return VISA;
    } else if (cardType.equals("MC")) {
      return MC;
    } else if (cardType.equals("JCB")) {
      return JCB;
    } else if (cardType.equals("DISCOVER")) {
      return DISCOVER;
    } else if (cardType.equals("DINERS")) {
      return DINERS;
    } else {
      return UNKNOWN;
    }
  }
}
