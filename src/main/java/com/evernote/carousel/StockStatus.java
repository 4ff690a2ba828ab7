package com.evernote.carousel;

public enum StockStatus {
  OUT_OF_STOCK(0),
  IN_STOCK(1),
  ;

  private final int value;

  private StockStatus(int value) {
    this.value = value;
  }

  /**
   * Finds the StockStatus by its integer value.
   * @return null if the value is not found.
   */
  public static StockStatus fromValue(int value) {
    switch (value) {
    case 0:
      return OUT_OF_STOCK;
    case 1:
      return IN_STOCK;
    default:
      return null;
    }
  }
}
