/*
 * Names the labels an image can carry, each with an integer code; fromValue maps a wire code back
 * to its constant.
 */
package com.evernote.carousel;

public enum ImageLabel {
    CAROUSEL_PANE_MAIN_IMAGE(1),
    CAROUSEL_PANE_TITLE_IMAGE(2),
    CAROUSEL_PANE_BACKGROUND_IMAGE(3),
    THUMBNAIL_IMAGE(4),
    SELECTOR_IMAGE(5),
    CAROUSEL_PANE_MAIN_IMAGE_CROPPED(6),
    NO_LABEL(0);
    
    private final int code;

    private ImageLabel(int code) {
        this.code = code;
    }

    /**
     * Switches on literal codes, so NO_LABEL (code 0, declared last) is found by code and not by
     * ordinal; any code outside 0 to 6 yields null, which callers must allow for.
     */
    public static ImageLabel fromValue(int code) {
        switch (code) {
            case 0:
                return NO_LABEL;
            case 1:
                return CAROUSEL_PANE_MAIN_IMAGE;
            case 2:
                return CAROUSEL_PANE_TITLE_IMAGE;
            case 3:
                return CAROUSEL_PANE_BACKGROUND_IMAGE;
            case 4:
                return THUMBNAIL_IMAGE;
            case 5:
                return SELECTOR_IMAGE;
            case 6:
                return CAROUSEL_PANE_MAIN_IMAGE_CROPPED;
            default:
                return null;
        }
    }
}
