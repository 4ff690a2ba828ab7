/*
 * Maps each address kind to a fixed integer code and back, so the kind can travel as a 32-bit
 * number.
 */
package com.evernote.commerce;

public enum AddressType {
    OTHER(1),
    HOME(2),
    WORK(3);
    
    private final int value;

    private AddressType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Inverse of getValue. Any code other than 1, 2 or 3 yields null.
     */
    public static AddressType findByValue(int value) {
        switch (value) {
            case 1:
                return OTHER;
            case 2:
                return HOME;
            case 3:
                return WORK;
            default:
                return null;
        }
    }
}
