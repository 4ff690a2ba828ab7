package com.evernote.skitchkit.models;

import java.util.regex.Pattern;

import java.util.regex.Matcher;

import android.graphics.Paint;

/**
 * SkitchDomText represents a text element of the document.
 */
public interface SkitchDomText extends ContainsSkitchText, SkitchDomNode{

    String TYPE = "Text";

    SkitchDomPoint getOrigin();

    void setOrigin(SkitchDomPoint value);

    /**
     * 
     * Color stroke drawn around the outside of the text.
     * 
     * @return Color stroke color for the text
     */
    SkitchDomColor getStrokeColor();

    void setStrokeColor(SkitchDomColor value);

    SkitchDomColor getFillColor();

    void setFillColor(SkitchDomColor value);

    float getLineWidth();

    void setLineWidth(float value);

    SkitchDomFont getFont();

    void setFont(SkitchDomFont value);

    /**
     * Guid of the node this text labels.
     */
    String getLabelParent();
    void setLabelParent(String guid);

    String getText();
    void setText(String value);

    TextStyle getTextStyle();
    void setTextStyle(TextStyle value);

    TextDirection getDirection();
    void setDirection(TextDirection direction);

    Alignment getAlignment();
    void setAlignment(Alignment alignment);


    /**
     * Text alignment with its serialized name and matching Android paint alignment.
     */
    enum Alignment {

    		LEFT,
    		CENTER,
    		RIGHT;

    		public final Paint.Align getAlign() {
    				Paint.Align ret = null;
    				switch (this){
    				case LEFT:
    						ret = Paint.Align.LEFT;
    						break;
    				case RIGHT:
    						ret = Paint.Align.RIGHT;
    						break;
    				case CENTER:
    						ret = Paint.Align.CENTER;
    						break;
    				}
    				return ret;
    		}

    		/* (non-Javadoc)
    		* @see java.lang.Enum#toString()
    		*/
    		public final String toString() {

    				String ret = null;
    				switch (this){
    				case LEFT:
    						ret = "left";
    						break;
    				case RIGHT:
    						ret = "right";
    						break;
    				case CENTER:
    						ret = "center";
    						break;
    				}
    				return ret;
    		}
    }

    /**
     * A TextDirection specifies a direction to render text. Each enum has two
     * helper functions, toString and getDirectionFromString.
     * 
     */
    enum TextDirection {

        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        NO_DIRECTION;

        public static final TextDirection DEFAULT_DIRECTION = LEFT_TO_RIGHT;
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
        public static TextDirection getDirectionFromString(String input) {
            TextDirection ret;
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
        public static TextDirection getDirectionFromText(String text) {
            TextDirection direction;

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

        private static TextDirection directionalityToDirection(int directionality) {
            TextDirection direction;

            switch (directionality) {
            // LTR
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                direction = TextDirection.LEFT_TO_RIGHT;
                break;
            // RTL
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                direction = TextDirection.RIGHT_TO_LEFT;
                break;
            default:
                // Any other class, such as a letter with no strong direction, gives left to right.
                direction = TextDirection.DEFAULT_DIRECTION;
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

    /**
     * Text style with its serialized name.
     */
    enum TextStyle {

    		LABEL_TEXT,
    		PARAGRAPH_TEXT,
    		BUBBLE_TEXT;

    		private static final String LABEL_TEXT_STRING = "labelText";
    		private static final String PARAGRAPH_TEXT_STRING = "paragraphText";
    		private static final String BUBBLE_TEXT_STRING = "bubbleText";

    		/**
    		 * Gets an enum of a TextStyle from a String value. Helper function to
    		 * be used so one doesn't have to specify all of the constants.
    		 * 
    		 * @param input
    		 *            String value to get an enum from.
    		 * @return TextStyle that matches the input value. If the string input
    		 *         does not match any possible value, TextStyle.BUBBLE_TEXT will
    		 *         be returned by default
    		 */
    		public static TextStyle getStyleFromString(String input) {
    				TextStyle ret = null;
    				if (input.equals(LABEL_TEXT_STRING)) {
    						ret = LABEL_TEXT;
    				} else if (input.equals(PARAGRAPH_TEXT_STRING)) {
    						ret = PARAGRAPH_TEXT;
    				} else {
    						ret = BUBBLE_TEXT; // Default text style
    				}
    				return ret;
    		}

    		/* (non-Javadoc)
    		 * @see java.lang.Enum#toString()
    		 */
    		public final String toString() {

    				String ret = null;
    				switch (this){
    				case LABEL_TEXT:
    						ret = LABEL_TEXT_STRING;
    						break;
    				case PARAGRAPH_TEXT:
    						ret = PARAGRAPH_TEXT_STRING;
    						break;
    				case BUBBLE_TEXT:
    						ret = BUBBLE_TEXT_STRING;
    						break;
    				}
    				return ret;
    		}
    }
}
