// Stands in for the service API library (EDAM enum MarketingEmailType).
package com.evernote.edam.utility;

public enum MarketingEmailType {
  DESKTOP_UPSELL(1), CLIPPER_UPSELL(2), MOBILE_UPSELL(3);

  private final int value;

  MarketingEmailType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public int a() {
    return value;
  }

  public static MarketingEmailType findByValue(int value) {
    for (MarketingEmailType v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
