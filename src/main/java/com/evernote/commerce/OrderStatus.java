/*
 * Maps the integer codes of order states to enum constants, with findByValue as the decoder. The
 * codes run from 1 to 11 and then jump to 101 and 102.
 */
package com.evernote.commerce;

public enum OrderStatus {
    NEW(1),
    ACCEPTED(2),
    UNSHIPPED(3),
    SHIPPING(4),
    SHIPPED(5),
    COMPLETED(6),
    HELD(7),
    CANCELED(8),
    PREORDER_ACCEPTED(9),
    PREORDER_UNSHIPPED(10),
    REJECTED(11),
    ADMIN_CANCELED(101),
    ADMIN_CLOSED(102);

    /**
     * Numeric code given at declaration. findByValue repeats these numbers in its switch, so a new
     * constant needs a matching case there.
     */
    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    /**
     * Returns null for any unlisted code, such as 12 or 100.
     */
    public static OrderStatus findByValue(int value) {
        switch (value) {
            case 1:
                return NEW;
            case 2:
                return ACCEPTED;
            case 3:
                return UNSHIPPED;
            case 4:
                return SHIPPING;
            case 5:
                return SHIPPED;
            case 6:
                return COMPLETED;
            case 7:
                return HELD;
            case 8:
                return CANCELED;
            case 9:
                return PREORDER_ACCEPTED;
            case 10:
                return PREORDER_UNSHIPPED;
            case 11:
                return REJECTED;
            case 101:
                return ADMIN_CANCELED;
            case 102:
                return ADMIN_CLOSED;
            default:
                return null;
        }
    }
}
