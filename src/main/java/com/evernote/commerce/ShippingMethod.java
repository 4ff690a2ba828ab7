/*
 * Maps shipping-option codes to constants and back: findByValue decodes and getValue returns the
 * declared code. The codes run 1 to 3 and then 10 to 13.
 */
package com.evernote.commerce;

public enum ShippingMethod {
    ONE_DAY_SHIPPING(1),
    TWO_DAY_SHIPPING(2),
    GROUND_SHIPPING(3),
    ECONOMY_INTL_SHIPPING(10),
    INTL_SHIPPING(11),
    PLUS_INTL_SHIPPING(12),
    PREMIUM_INTL_SHIPPING(13);

    private final int value;

    ShippingMethod(int value) {
        this.value = value;
    }

    /**
     * Codes in the gap, such as 4 or 9, return null.
     */
    public static ShippingMethod findByValue(int value) {
        switch (value) {
            case 1:
                return ONE_DAY_SHIPPING;
            case 2:
                return TWO_DAY_SHIPPING;
            case 3:
                return GROUND_SHIPPING;
            case 10:
                return ECONOMY_INTL_SHIPPING;
            case 11:
                return INTL_SHIPPING;
            case 12:
                return PLUS_INTL_SHIPPING;
            case 13:
                return PREMIUM_INTL_SHIPPING;
            default:
                return null;
        }
    }

    /**
     * Gives the number findByValue accepts, so findByValue(m.getValue()) returns m for every
     * constant.
     */
    public final int getValue() {
        return value;
    }
}
