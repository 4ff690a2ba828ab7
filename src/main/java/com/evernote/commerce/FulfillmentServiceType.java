package com.evernote.commerce;

public enum FulfillmentServiceType {
  SHIPWIRE(1),
  NET_LOGISTICS(2),
  INGRAM_MICRO(3);

  private final int value;

  private FulfillmentServiceType(int value) {
    this.value = value;
  }

  /**
   * Find the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static FulfillmentServiceType forValue(int value) {
    // Maps a wire integer back to a constant; any value other than 1, 2 or 3 yields null rather
    // than throwing, so callers must handle null.
    switch (value) {
      case 1:
        return SHIPWIRE;
      case 2:
        return NET_LOGISTICS;
      case 3:
        return INGRAM_MICRO;
      default:
        return null;
    }
  }
}
