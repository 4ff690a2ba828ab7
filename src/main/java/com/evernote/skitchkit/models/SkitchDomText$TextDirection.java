package com.evernote.skitchkit.models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextDirection specifies a direction to render text. Each enum has two
 * helper functions, toString and getDirectionFromString.
 * 
 */
public enum SkitchDomText$TextDirection {

    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    NO_DIRECTION;

    public static final SkitchDomText$TextDirection DEFAULT_DIRECTION = LEFT_TO_RIGHT;
    private static final String LEFT_TO_RIGHT_STRING = "leftToRight";
    private static final String RIGHT_TO_LEFT_STRING = "rightToLeft";

    /**
     * Gets the direction from a String value. The only valid inputs are
     * "leftToRight" and "rightToLeft".
     * 
     * @param input
     *            Either "leftToRight" or "rightToLeft"
     * @return TextDirection that matches the input value. If the string input
     *         does not match any possible value, TextDirection.LEFT_TO_RIGHT
     *         will be returned by default
     */
    public static SkitchDomText$TextDirection getDirectionFromString(String input) {
        SkitchDomText$TextDirection ret;
        if (input.equals(LEFT_TO_RIGHT_STRING)) {
            ret = LEFT_TO_RIGHT;
        } else if (input.equals(RIGHT_TO_LEFT_STRING)) {
            ret = RIGHT_TO_LEFT;
        } else {
            ret = LEFT_TO_RIGHT; // Default direction
        }
        return ret;
    }

public static final String directionalTextIgnoreRegex = "(\\p{L})";

    /**
     * Matches any letter; digits, spaces and punctuation are skipped when finding direction.
     */
    public static final Pattern textDirectionRegex = Pattern.compile("(\\p{L})", Pattern.DOTALL);

    /**
     * Direction is decided by the first letter only; e.g. "12 abc" gives LEFT_TO_RIGHT from 'a'.
     * Empty text or text without letters gives NO_DIRECTION.
     */
    public static SkitchDomText$TextDirection getDirectionFromText(String text) {
        SkitchDomText$TextDirection direction;

        if (text == null || text.length() == 0) {
            direction = NO_DIRECTION;
        } else {
            Matcher matcher = textDirectionRegex.matcher(text);
            if (matcher.find()) {
                // Uses one char, so a letter outside the BMP is judged by its high surrogate and
                // falls to the default.
                direction = directionalityToDirection(Character.getDirectionality(matcher.group(0).charAt(0)));
            } else {
                direction = NO_DIRECTION;
            }
        }

        return direction;
    }

    private static SkitchDomText$TextDirection directionalityToDirection(int directionality) {
        SkitchDomText$TextDirection direction;

        switch (directionality) {
        // LTR
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
            direction = SkitchDomText$TextDirection.LEFT_TO_RIGHT;
            break;
        // RTL
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
            direction = SkitchDomText$TextDirection.RIGHT_TO_LEFT;
            break;
        default:
            // Any other class, such as a letter with no strong direction, gives left to right.
            direction = SkitchDomText$TextDirection.DEFAULT_DIRECTION;
            break;
        }

        return direction;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    public final String toString() {
        String ret = null;
        switch (this){
        case LEFT_TO_RIGHT:
            ret = LEFT_TO_RIGHT_STRING;
            break;
        case RIGHT_TO_LEFT:
            ret = RIGHT_TO_LEFT_STRING;
            break;
        // NO_DIRECTION serializes as "leftToRight", so it is read back as LEFT_TO_RIGHT and does
        // not survive a round trip.
        case NO_DIRECTION:
            ret = LEFT_TO_RIGHT_STRING;
            break;
        }
        return ret;
    }
}
