package com.evernote.android.multishotcamera;

/**
 * Raw resource ids, read as streams with Resources.openRawResource. 2131099648 is 0x7F060000, and
 * entries follow name order from index 0. They are non-final, so they are not constant
 * expressions.
 */
public final class R$raw {
    public static int base_prop = 2131099648;
    public static int build_prop = 2131099649;
    public static int enml = 2131099650;
    public static int enml2 = 2131099651;
    public static int gestures = 2131099652;
    public static int invite_friend_msg = 2131099653;
    public static int js_edit_note_script = 2131099654;
    public static int js_note_script = 2131099655;
    public static int note_style = 2131099656;
    public static int note_style_content_class = 2131099657;
    public static int note_style_editable = 2131099658;
    public static int notice = 2131099659;
    public static int play_prop = 2131099660;
    public static int promo_mnc = 2131099661;
    public static int release_prop = 2131099662;
    public static int status = 2131099663;
    public static int xhtml_lat1 = 2131099664;
    public static int xhtml_special = 2131099665;
    public static int xhtml_symbol = 2131099666;

    /**
     * The constructor is never needed, because all access goes through the static fields.
     */
    public R$raw() {
    }
}
