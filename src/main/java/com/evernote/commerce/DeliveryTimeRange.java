/*
 * Assigns each delivery time slot a fixed integer code for transport, and findByValue maps codes
 * back to slots.
 */
package com.evernote.commerce;

public enum DeliveryTimeRange {
    RANGE_MORNING(1),
    RANGE_HOUR_12_TO_14(2),
    RANGE_HOUR_14_TO_16(3),
    RANGE_HOUR_16_TO_18(4),
    RANGE_HOUR_18_TO_20(5),
    RANGE_HOUR_20_TO_21(6);
    
    private final int value;

    private DeliveryTimeRange(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Returns the slot whose getValue equals the code, so findByValue(3) gives
     * RANGE_HOUR_14_TO_16. Codes outside 1 to 6 yield null.
     */
    public static DeliveryTimeRange findByValue(int value) {
        switch (value) {
            case 1:
                return RANGE_MORNING;
            case 2:
                return RANGE_HOUR_12_TO_14;
            case 3:
                return RANGE_HOUR_14_TO_16;
            case 4:
                return RANGE_HOUR_16_TO_18;
            case 5:
                return RANGE_HOUR_18_TO_20;
            case 6:
                return RANGE_HOUR_20_TO_21;
            default:
                return null;
        }
    }
}
