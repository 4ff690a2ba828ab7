/*
 * Lists pane layout positions, each with a fixed integer; getValue and fromValue convert between a
 * constant and its number.
 */
package com.evernote.carousel;

public enum Layout {
    LAYOUT_DEFAULT(0),
    LAYOUT_LEFT(1),
    LAYOUT_MIDDLE(2),
    LAYOUT_RIGHT(3);

    private final int value;

    private Layout(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any number other than 0 to 3 returns null, which CarouselPane.read stores as an absent
     * layout.
     */
    public static Layout fromValue(int value) {
        Layout enumValue;
        switch (value) {
            case 0:
                enumValue = LAYOUT_DEFAULT;
                break;
            case 1:
                enumValue = LAYOUT_LEFT;
                break;
            case 2:
                enumValue = LAYOUT_MIDDLE;
                break;
            case 3:
                enumValue = LAYOUT_RIGHT;
                break;
            default:
                enumValue = null;
        }
        return enumValue;
    }
}
