/*
 * Static helpers that map a CardType to its icon and to its digit grouping, guess the type from
 * the leading digits of a number, and run the Luhn checksum. detectType works on prefixes alone,
 * so it can classify a partly typed number; the other lookups then take the type it returns. Every
 * method is stateless.
 */
package com.evernote.market.checkout.card;

import com.evernote.R;

/**
 * helper class - utility class that determines credit card type, icon and number layout
 * from entered digits, and checks card numbers
 */
public final class CardTypes {

  /**
   * Returns null for JCB and UNKNOWN, because only five types have a case here. A null cardType
   * throws a NullPointerException, since a switch on an enum reads its ordinal.
   */
  public static Integer iconFor(CardType cardType) {
    Integer iconResource = null;
    switch (cardType) {
      case AMEX:
        iconResource = R.drawable.ic_cc_american;
        break;
      case VISA:
        iconResource = R.drawable.ic_cc_visa;
        break;
      case MC:
        iconResource = R.drawable.ic_cc_mastercard;
        break;
      case DISCOVER:
        iconResource = R.drawable.ic_cc_discover;
        break;
      case DINERS:
        iconResource = R.drawable.ic_cc_diners;
        break;
    }
    return iconResource;
  }

  /**
   * Returns the digit group sizes used to lay out a number. AMEX gives 4+6+5 = 15 digits, DINERS
   * 4+6+4 = 14, and VISA, MC, DISCOVER and JCB 4+4+4+4 = 16. UNKNOWN gets an empty array.
   */
  public static int[] gapPattern(CardType cardType) {
    switch (cardType) {
      case AMEX:
        return new int[] {4, 6, 5};
      case VISA:
      case MC:
      case DISCOVER:
      case JCB:
        return new int[] {4, 4, 4, 4};
      case DINERS:
        return new int[] {4, 6, 4};
      default:
        return new int[] {};
    }
  }

  /**
   * A null number gives null, not UNKNOWN. The order of the tests matters: the AMEX prefixes 34/37
   * and the DINERS prefixes 30/36/38 are checked before the broad "3" test, so any other number
   * starting with 3 (for example 35 or 31, or a lone "3" typed so far) is reported as JCB. An
   * empty string matches nothing and gives UNKNOWN.
   */
  public static CardType detectType(String number) {
    if (number == null) {
      return null;
    } else if (startsWithAny(number, "34", "37")) {
      return CardType.AMEX;
    } else if (startsWithAny(number, "30", "36", "38")) {
      return CardType.DINERS;
    } else if (startsWithAny(number, "6011")) {
      return CardType.DISCOVER;
    } else if (startsWithAny(number, "3") || startsWithAny(number, "2131", "1800")) {
      return CardType.JCB;
    } else if (startsWithAny(number, "51", "52", "53", "54", "55")) {
      return CardType.MC;
    } else if (startsWithAny(number, "4")) {
      return CardType.VISA;
    } else {
      return CardType.UNKNOWN;
    }
  }

  /**
   * Returns 17 for AMEX, 16 for DINERS and 19 for every other type, UNKNOWN included.
   */
  public static int cvcLength(CardType cardType) {
    switch (cardType) {
      case AMEX:
        return 17;
      case DINERS:
        return 16;
      default:
        return 19;
    }
  }

  /**
   * Stops at the first pattern that matches. With no patterns it returns false.
   */
  private static boolean startsWithAny(String value, String...searchPatterns) {
    boolean matchFound = false;
    for(String searchPattern : searchPatterns) {
      if(value.startsWith(searchPattern)) {
        matchFound = true;
        break;
      }
    }
    return matchFound;
  }

  /**
   * A number outside 13 to 19 characters fails before any digit is read. A non-digit character
   * makes Integer.parseInt throw a NumberFormatException instead of returning false. Example:
   * 4111111111111111 read from the right gives eight undoubled 1s (8), seven doubled 1s (14) and
   * the leading 4 doubled (8), for a total of 30, which passes.
   */
  public static boolean isValidLuhn(String cardNumber) {
    if (cardNumber.length() < 13 || cardNumber.length() > 19) {
      return false;
    }
    int sum = 0;
    int length = cardNumber.length();

    for (int i = 0; i < length; i++) {

      // get digits in reverse order
      int digit = Integer.parseInt(cardNumber.substring(length - i - 1, length - i));

      // every 2nd number multiply with 2
      if (i % 2 == 1) {
        // Doubling starts with the second digit from the right. A doubled value above 9 has its
        // digits summed on the next line, for example 7*2 = 14 adds 1+4 = 5.
        digit *= 2;
      }
      sum += digit > 9 ? digit / 10 + digit % 10 : digit;
    }
    return sum % 10 == 0;
  }
}
