/*
 * Lists the kinds of value an attribute can carry, each tied to a fixed integer that fromValue
 * maps back to a constant when data is decoded.
 */
package com.evernote.carousel;

public enum AttributeType {
    ATTRIBUTE_STRING(0),
    ATTRIBUTE_INT(1),
    ATTRIBUTE_BOOL(2),
    ATTRIBUTE_FLOAT(3),
    ATTRIBUTE_DATE(4),
    ATTRIBUTE_DATETIME(5),
    ATTRIBUTE_LENGTH(6),
    ATTRIBUTE_WEIGHT(7),
    ATTRIBUTE_COLOR(8);

    private final int value;

    private AttributeType(int value) {
        this.value = value;
    }

    /**
     * Maps a decoded integer to its constant with an explicit switch, so input outside 0 to 8,
     * such as 9 or -1, yields null instead of throwing. AttributeClass.read stores that null as an
     * absent classType.
     */
    public static AttributeType fromValue(int value) {
        AttributeType enumValue;
        switch (value) {
            case 0:
                enumValue = ATTRIBUTE_STRING;
                break;
            case 1:
                enumValue = ATTRIBUTE_INT;
                break;
            case 2:
                enumValue = ATTRIBUTE_BOOL;
                break;
            case 3:
                enumValue = ATTRIBUTE_FLOAT;
                break;
            case 4:
                enumValue = ATTRIBUTE_DATE;
                break;
            case 5:
                enumValue = ATTRIBUTE_DATETIME;
                break;
            case 6:
                enumValue = ATTRIBUTE_LENGTH;
                break;
            case 7:
                enumValue = ATTRIBUTE_WEIGHT;
                break;
            case 8:
                enumValue = ATTRIBUTE_COLOR;
                break;
            default:
                enumValue = null;
        }
        return enumValue;
    }
}
