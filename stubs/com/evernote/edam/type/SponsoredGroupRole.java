// Stands in for the service API library (EDAM enum SponsoredGroupRole).
package com.evernote.edam.type;

public enum SponsoredGroupRole {
  GROUP_MEMBER(1), GROUP_ADMIN(2), GROUP_OWNER(3);

  private final int value;

  SponsoredGroupRole(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public int a() {
    return value;
  }

  public static SponsoredGroupRole findByValue(int value) {
    for (SponsoredGroupRole v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
