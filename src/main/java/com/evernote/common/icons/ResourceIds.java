/*
 * Keeps int resource ids for colors as public static fields, so that other code can read them by
 * name instead of embedding the numbers.
 */
package com.evernote.common.icons;

/**
 * Holder class for resource ids
 */
public final class ResourceIds {

	/**
	 * These fields are not final, so they can be reassigned at run time; their values rise by one
	 * from each field to the next.
	 */
	public static int colorPrimary = 2131099648;
	public static int colorSecondary = 2131099649;
	public static int colorAccent = 2131099650;
	public static int colorDivider = 2131099651;
	public static int colorText = 2131099652;
	public static int colorHint = 2131099653;
	public static int colorBackground = 2131099654;
	public static int colorSurface = 2131099655;
	public static int colorError = 2131099656;
	public static int colorSuccess = 2131099657;
	public static int colorWarning = 2131099658;
	public static int colorLink = 2131099659;
	public static int colorTint = 2131099660;
	public static int colorOverlay = 2131099661;
	public static int colorBorder = 2131099662;
	public static int colorShadow = 2131099663;
	public static int colorHighlight = 2131099664;
	public static int colorMuted = 2131099665;
	public static int colorAlternate = 2131099666;

}
