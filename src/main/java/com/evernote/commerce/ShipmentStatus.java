/*
 * Maps shipment-state codes 1 to 4 to constants; findByValue returns null for any other code.
 */
package com.evernote.commerce;

public enum ShipmentStatus {
    NEW(1),
    SUCCESS(2),
    FAILURE(3),
    HOLD(4);

    private final int value;

    ShipmentStatus(int value) {
        this.value = value;
    }

    public static ShipmentStatus findByValue(int value) {
        switch (value) {
            case 1:
                return NEW;
            case 2:
                return SUCCESS;
            case 3:
                return FAILURE;
            case 4:
                return HOLD;
            default:
                return null;
        }
    }
}
