/*
 * Holds forty-five integer ids as public static fields, one per drawable, and has no methods;
 * other code reads them directly by field name. The fields are not final, so Java does not fold
 * them into callers as compile-time constants. Every read therefore sees the field's current
 * value, and any code can reassign one.
 */
package com.evernote.announcements;

// Drawable resource ids of the announcements library.
public final class AnnouncementDrawables {

    /**
     * Each value is the hexadecimal number after the underscore, written in decimal: 0x7f040000 is
     * 2130968576. Each following field adds one, up to 0x7f04002c, which is 2130968620.
     */
    public static int drawable_7f040000 = 2130968576;
    public static int drawable_7f040001 = 2130968577;
    public static int drawable_7f040002 = 2130968578;
    public static int drawable_7f040003 = 2130968579;
    public static int drawable_7f040004 = 2130968580;
    public static int drawable_7f040005 = 2130968581;
    public static int drawable_7f040006 = 2130968582;
    public static int drawable_7f040007 = 2130968583;
    public static int drawable_7f040008 = 2130968584;
    public static int drawable_7f040009 = 2130968585;
    public static int drawable_7f04000a = 2130968586;
    public static int drawable_7f04000b = 2130968587;
    public static int drawable_7f04000c = 2130968588;
    public static int drawable_7f04000d = 2130968589;
    public static int drawable_7f04000e = 2130968590;
    public static int drawable_7f04000f = 2130968591;
    public static int drawable_7f040010 = 2130968592;
    public static int drawable_7f040011 = 2130968593;
    public static int drawable_7f040012 = 2130968594;
    public static int drawable_7f040013 = 2130968595;
    public static int drawable_7f040014 = 2130968596;
    public static int drawable_7f040015 = 2130968597;
    public static int drawable_7f040016 = 2130968598;
    public static int drawable_7f040017 = 2130968599;
    public static int drawable_7f040018 = 2130968600;
    public static int drawable_7f040019 = 2130968601;
    public static int drawable_7f04001a = 2130968602;
    public static int drawable_7f04001b = 2130968603;
    public static int drawable_7f04001c = 2130968604;
    public static int drawable_7f04001d = 2130968605;
    public static int drawable_7f04001e = 2130968606;
    public static int drawable_7f04001f = 2130968607;
    public static int drawable_7f040020 = 2130968608;
    public static int drawable_7f040021 = 2130968609;
    public static int drawable_7f040022 = 2130968610;
    public static int drawable_7f040023 = 2130968611;
    public static int drawable_7f040024 = 2130968612;
    public static int drawable_7f040025 = 2130968613;
    public static int drawable_7f040026 = 2130968614;
    public static int drawable_7f040027 = 2130968615;
    public static int drawable_7f040028 = 2130968616;
    public static int drawable_7f040029 = 2130968617;
    public static int drawable_7f04002a = 2130968618;
    public static int drawable_7f04002b = 2130968619;
    /**
     * The run has no gaps, so a field's offset from the first id equals its position in this list;
     * here that offset is 0x2c, or 44.
     */
    public static int drawable_7f04002c = 2130968620;
}
