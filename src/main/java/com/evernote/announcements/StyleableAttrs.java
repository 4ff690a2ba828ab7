/*
 * Holds fixed int arrays, built once, that the code reads by index; each array lists its numbers
 * in ascending order. Most fields are named after the first and last number they hold, but several
 * arrays skip numbers inside that span, so a name does not always give an array's length or
 * contents. Two names hold the same numbers in separate arrays. The last two fields are not built
 * here; they point at arrays defined in the app's R.styleable class.
 */
package com.evernote.announcements;

// Styleable attribute arrays, named after their first and last attribute ids.
public final class StyleableAttrs {
	public static final int[] styleable2130771972To2130771974;
	public static final int[] styleable2130771968;
	public static final int[] styleable2130772057To2130772058;
	public static final int[] styleable2130772073To2130772090;
	public static final int[] styleable2130772036To2130772045;
	public static final int[] styleable2130772023To2130772035;
	public static final int[] styleable2130772021;
	public static final int[] styleable2130772012To2130772020;
	public static final int[] styleable2130772010To2130772052;
	public static final int[] styleable2130772072;
	public static final int[] styleable2130772007To2130772009;
	public static final int[] styleable2130772053To2130772056;
	public static final int[] styleable2130772022;
	public static final int[] styleable2130772070To2130772071;
	public static final int[] styleable2130771969To2130771971;
	public static final int[] styleable2130772006;
	public static final int[] styleable2130772057To2130772058Second;
	public static final int[] styleable2130772059To2130772066;
	public static final int[] styleable2130772046To2130772047;
	public static final int[] styleable2130772003To2130772005;
	public static final int[] styleable2130771977;
	public static final int[] styleable2130771987To2130771995;
	public static final int[] styleable2130771975To2130772002;
	public static final int[] styleable2130771982To2130771983;
	public static final int[] styleable2130771982To2130771986;
	public static final int[] styleable2130771978To2130771981;

	static {
		styleable2130771972To2130771974 = new int[] {2130771972, 2130771973, 2130771974};
		styleable2130771968 = new int[] {2130771968};
		styleable2130772057To2130772058 = new int[] {2130772057, 2130772058};
		styleable2130772073To2130772090 = new int[] {2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
				2130772089, 2130772090};
		styleable2130772036To2130772045 = new int[] {2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
				2130772043, 2130772044, 2130772045};
		styleable2130772023To2130772035 = new int[] {2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
				2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035};
		styleable2130772021 = new int[] {2130772021};
		styleable2130772012To2130772020 = new int[] {2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018,
				2130772019, 2130772020};
		// This array is not a contiguous run. It holds 2130772010 and then jumps straight to
		// 2130772046 through 2130772052, so it has 8 entries, not the 43 its name suggests.
		styleable2130772010To2130772052 = new int[] {2130772010, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051,
				2130772052};
		styleable2130772072 = new int[] {2130772072};
		styleable2130772007To2130772009 = new int[] {2130772007, 2130772008, 2130772009};
		styleable2130772053To2130772056 = new int[] {2130772053, 2130772054, 2130772055, 2130772056};
		styleable2130772022 = new int[] {2130772022};
		styleable2130772070To2130772071 = new int[] {2130772070, 2130772071};
		styleable2130771969To2130771971 = new int[] {2130771969, 2130771970, 2130771971};
		styleable2130772006 = new int[] {2130772006};
		// The contents equal the array on the earlier field with the same base name, but this is a
		// separate array object, so comparing the two fields with == gives false.
		styleable2130772057To2130772058Second = new int[] {2130772057, 2130772058};
		styleable2130772059To2130772066 = new int[] {2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065,
				2130772066};
		styleable2130772046To2130772047 = new int[] {2130772046, 2130772047};
		styleable2130772003To2130772005 = new int[] {2130772003, 2130772004, 2130772005};
		styleable2130771977 = new int[] {2130771977};
		styleable2130771987To2130771995 = new int[] {2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
				2130771994, 2130771995};
		// This array also has a gap. It holds 2130771975 and then 2130771996 through 2130772002,
		// for 8 entries in total.
		styleable2130771975To2130772002 = new int[] {2130771975, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
				2130772002};
		styleable2130771982To2130771983 = new int[] {2130771982, 2130771983};
		// This array shares its first number with the one above, then skips 2130771983. It holds 4
		// entries, not the 5 its name range would give.
		styleable2130771982To2130771986 = new int[] {2130771982, 2130771984, 2130771985, 2130771986};
		styleable2130771978To2130771981 = new int[] {2130771978, 2130771979, 2130771980, 2130771981};
	}
    /**
     * Java assigns arrays by reference, so this field and the one below point at the same array
     * objects as their R.styleable sources, not at copies.
     */
    public static final int[] MAX_WIDTH_RELATIVE_LAYOUT = com.evernote.R.styleable.AnnouncementMaxWidthRelativeLayout;
    public static final int[] ANNOUNCEMENT_TEXT_VIEW = com.evernote.R.styleable.AnnouncementTextView;
}
