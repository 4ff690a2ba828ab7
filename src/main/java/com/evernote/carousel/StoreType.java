/*
 * Names the store kinds with integer codes 0 to 3; fromValue maps a code back to its constant and
 * returns null for any other value, such as 4 or -1.
 */
package com.evernote.carousel;

public enum StoreType {
    PHYSICAL_STORE(0),
    ANDROID_STORE(1),
    APPLE_STORE(2),
    EVERNOTE_DIGITAL_STORE(3);
    
    private final int code;

    private StoreType(int code) {
        this.code = code;
    }

    public static StoreType fromValue(int code) {
        switch (code) {
            case 0:
                return PHYSICAL_STORE;
            case 1:
                return ANDROID_STORE;
            case 2:
                return APPLE_STORE;
            case 3:
                return EVERNOTE_DIGITAL_STORE;
            default:
                return null;
        }
    }
}
