// Stands in for the service API library (EDAM enum NoteSortOrder).
package com.evernote.edam.type;

public enum NoteSortOrder {
  CREATED(1), UPDATED(2), RELEVANCE(3), UPDATE_SEQUENCE_NUMBER(4), TITLE(5);

  private final int value;

  NoteSortOrder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public int a() {
    return value;
  }

  public static NoteSortOrder findByValue(int value) {
    for (NoteSortOrder v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
