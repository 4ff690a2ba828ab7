package com.evernote.skitchkit.models;

import android.graphics.Paint;

/**
 * Text alignment with its serialized name and matching Android paint alignment.
 */
public enum SkitchDomText$Alignment {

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
