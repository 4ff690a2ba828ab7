/*
 * Maps integer order-type codes to constants; findByValue returns null for any code other than 1,
 * 101, 102 and 103.
 */
package com.evernote.commerce;

public enum OrderType {
    PHYSICAL_ITEM_ORDER(1),
    RETURN_ORDER(101),
    REPLACEMENT_ORDER(102),
    REFUND_ORDER(103);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    public static OrderType findByValue(int value) {
        switch (value) {
            case 1:
                return PHYSICAL_ITEM_ORDER;
            case 101:
                return RETURN_ORDER;
            case 102:
                return REPLACEMENT_ORDER;
            case 103:
                return REFUND_ORDER;
            default:
                return null;
        }
    }
}
