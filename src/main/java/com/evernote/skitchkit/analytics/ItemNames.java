/*
 * Turns editor state (tool, stamp, size level, text style) into the lowercase labels used in
 * analytics. Each method compares an enum or stamp name, ignoring case, against a few known values
 * and returns a fixed label for them. For anything else it falls back to the lowercased name, so a
 * new constant still yields a label without code changes.
 */
package com.evernote.skitchkit.analytics;

import com.evernote.skitchkit.model.SizeLevel;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.state.ViewState;

public final class ItemNames {

    /**
     * The stamp tool delegates to getStampName with the view state's current stamp. RECTANGLE
     * gives "rect", ROUND_RECT gives "round_rect", and any other tool returns its lowercased enum
     * name.
     */
    public static String getShapeName(final ViewState viewState) {
        final String tool = viewState.getTool().name();

        if (tool.equalsIgnoreCase(ToolType.STAMP.name())) {
            return getStampName(viewState.getStamp());
        }
        if (tool.equalsIgnoreCase(ToolType.PIXELATOR.name())) {
            return "pixel";
        }
        if (tool.equalsIgnoreCase(ToolType.RECTANGLE.name())) {
            return "rect";
        }
        if (tool.equalsIgnoreCase(ToolType.ROUND_RECT.name())) {
            return "round_rect";
        }

        return tool.toLowerCase();
    }

    /**
     * Stamp names match ignoring case. An unrecognised name such as "My.Stamp" is returned as
     * "my.stamp".
     */
    public static String getStampName(final SkitchDomStamp stamp) {
        final String stampName = stamp.getStampName();

        if (stampName.equalsIgnoreCase("com.evernote.skitch.approved")) {
            return "stamp_check";
        }
        if (stampName.equalsIgnoreCase("com.evernote.skitch.exclaim")) {
            return "stamp_bang";
        }
        if (stampName.equalsIgnoreCase("com.evernote.skitch.perfect")) {
            return "stamp_heart";
        }
        if (stampName.equalsIgnoreCase("com.evernote.skitch.question")) {
            return "stamp_question";
        }
        if (stampName.equalsIgnoreCase("com.evernote.skitch.rejected")) {
            return "stamp_x";
        }

        return stampName.toLowerCase();
    }

    /**
     * Known sizes get a 1-to-5 ordinal suffix, so SizeLevel.MEDIUM gives "medium_2". An unknown
     * level is just lowercased.
     */
    public static String getFontSizeName(final ViewState viewState) {
        final String size = viewState.getSize().name();

        if (size.equalsIgnoreCase(SizeLevel.SMALL.name())) {
            return "small_1";
        }
        if (size.equalsIgnoreCase(SizeLevel.MEDIUM.name())) {
            return "medium_2";
        }
        if (size.equalsIgnoreCase(SizeLevel.LARGE.name())) {
            return "large_3";
        }
        if (size.equalsIgnoreCase(SizeLevel.XLARGE.name())) {
            return "xlarge_4";
        }
        if (size.equalsIgnoreCase(SizeLevel.XXLARGE.name())) {
            return "xxlarge_5";
        }

        return size.toLowerCase();
    }

    /**
     * Unlike getShapeName there are no special cases: RECTANGLE gives "rectangle" and the stamp
     * tool gives "stamp".
     */
    public static String getItemTypeName(final ViewState viewState) {
        return viewState.getTool().name().toLowerCase();
    }

    /**
     * LABEL_TEXT and PARAGRAPH_TEXT both map to "plain_text", so reports do not tell them apart.
     * The local named size holds the style name.
     */
    public static String getTextStyleName(final ViewState viewState) {
        final String size = viewState.getTextStyle().name();

        if (size.equalsIgnoreCase(SkitchDomText.TextStyle.BUBBLE_TEXT.name())) {
            return "bubble_text";
        }
        if (size.equalsIgnoreCase(SkitchDomText.TextStyle.LABEL_TEXT.name())
                || size.equalsIgnoreCase(SkitchDomText.TextStyle.PARAGRAPH_TEXT.name())) {
            return "plain_text";
        }

        return size.toLowerCase();
    }

}
