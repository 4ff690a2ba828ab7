package com.evernote.skitchkit.models;

/**
 * Text style with its serialized name.
 */
public enum SkitchDomText$TextStyle {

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
		public static SkitchDomText$TextStyle getStyleFromString(String input) {
				SkitchDomText$TextStyle ret = null;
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
