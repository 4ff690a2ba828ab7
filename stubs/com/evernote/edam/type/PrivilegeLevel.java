// Stands in for the service API library (EDAM enum PrivilegeLevel).
package com.evernote.edam.type;

public enum PrivilegeLevel {
  NORMAL(1), PREMIUM(3), VIP(5), MANAGER(7), SUPPORT(8), ADMIN(9);

  private final int value;

  PrivilegeLevel(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public int a() {
    return value;
  }

  public static PrivilegeLevel findByValue(int value) {
    for (PrivilegeLevel v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
