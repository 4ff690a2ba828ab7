package com.evernote.android.multishotcamera;

/**
 * Menu resource ids, meant for a MenuInflater. They use the same 0xPPTTEEEE form: 2131689472 is
 * 0x7F0C0000, with entries numbered from zero in name order. Like the layout ids, they are
 * non-final and can be reassigned per build, so they cannot serve as constant switch labels.
 */
public final class R$menu {
    public static int account = 2131689472;
    public static int activity_main = 2131689473;
    public static int advance_search_selector = 2131689474;
    public static int cm_business_notebook_list = 2131689475;
    public static int cm_linked_notebook_list = 2131689476;
    public static int cm_new_note_attachment = 2131689477;
    public static int cm_note_list = 2131689478;
    public static int cm_notebook_list = 2131689479;
    public static int cm_place_list = 2131689480;
    public static int cm_shortcuts_list = 2131689481;
    public static int cm_tag_list = 2131689482;
    public static int context_cropping_markup = 2131689483;
    public static int featurette_menu = 2131689484;
    public static int gallery = 2131689485;
    public static int home_fragment = 2131689486;
    public static int home_list_settings = 2131689487;
    public static int landing_activity_menu = 2131689488;
    public static int login_fragment = 2131689489;
    public static int login_view = 2131689490;
    public static int markup_menu = 2131689491;
    public static int markup_pdf_menu = 2131689492;
    public static int new_note_activity = 2131689493;
    public static int note_editor = 2131689494;
    public static int note_long_click_context = 2131689495;
    public static int note_media_click_context = 2131689496;
    public static int note_view_activity = 2131689497;
    /**
     * Tablet menus are separate resources with adjacent ids, not configuration variants of one
     * name. Callers must choose the id themselves.
     */
    public static int note_view_activity_tablet = 2131689498;
    public static int notebook_activity = 2131689499;
    public static int notebook_activity_tablet = 2131689500;
    public static int notebook_multiselect_options = 2131689501;
    public static int notebook_view_options = 2131689502;
    public static int notelist_activity = 2131689503;
    public static int notelist_activity_tablet = 2131689504;
    public static int notelist_view_options = 2131689505;
    public static int notelist_view_options_tablet = 2131689506;
    public static int offline_notebook_settings = 2131689507;
    public static int picker_notelist_activity = 2131689508;
    public static int place_activity = 2131689509;
    public static int place_activity_tablet = 2131689510;
    public static int reminders = 2131689511;
    public static int rich_text_activity = 2131689512;
    public static int search_ab_menu = 2131689513;
    public static int search_activity = 2131689514;
    public static int tag_activity = 2131689515;
    public static int tag_activity_tablet = 2131689516;
    public static int tags_view_options = 2131689517;

    /**
     * The constructor is never needed, because all access goes through the static fields.
     */
    public R$menu() {
    }
}
