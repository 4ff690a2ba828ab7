// Stands in for the service API library (EDAM enum ReminderEmailConfig).
package com.evernote.edam.type;

public enum ReminderEmailConfig {
  DO_NOT_SEND(1), SEND_DAILY_EMAIL(2);

  private final int value;

  ReminderEmailConfig(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public int a() {
    return value;
  }

  public static ReminderEmailConfig findByValue(int value) {
    for (ReminderEmailConfig v : values()) {
      if (v.value == value) {
        return v;
      }
    }
    return null;
  }
}
