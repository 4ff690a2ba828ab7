package com.evernote.android.multishotcamera;

/**
 * Layout resource ids for this package, in the Android id form 0xPPTTEEEE: package byte, type
 * byte, then entry index. The first value, 2130903040, is 0x7F030000, so each later layout is that
 * base plus its index. Here the index rises by one per field in alphabetical order of the names.
 * The build tools produce these numbers, so editing them by hand breaks the link to the compiled
 * resource table. The fields are static and not final, so a consuming build can assign them new
 * values. Code that reads them therefore must not treat them as compile-time constants, for
 * example as switch case labels.
 */
public final class R$layout {
    /**
     * Index 0 of the layout type, 0x7F030000. Any new layout name sorting before this one shifts
     * every id below by one, so ids must not be stored across builds.
     */
    public static int ab_done_button = 2130903040;
    public static int account_info_card = 2130903041;
    public static int activity_main = 2130903042;
    public static int adv_search_selec_layout = 2130903043;
    public static int adv_search_select_card = 2130903044;
    public static int advance_search_group_card = 2130903045;
    public static int advance_search_layout = 2130903046;
    public static int amsc_basic_setting_popup = 2130903047;
    public static int amsc_demo = 2130903048;
    public static int amsc_error_dialog = 2130903049;
    public static int amsc_exiting_message = 2130903050;
    public static int amsc_gridimage = 2130903051;
    public static int amsc_image_pane = 2130903052;
    public static int amsc_multi_shot_camera = 2130903053;
    /**
     * The _land and _port variants are separate resources with consecutive ids (2130903054 and
     * 2130903055). Choosing between them happens in code, not through configuration qualifiers on
     * one shared name.
     */
    public static int amsc_multi_shot_camera_land = 2130903054;
    public static int amsc_multi_shot_camera_port = 2130903055;
    public static int amsc_page_camera_dialog = 2130903056;
    public static int amsc_page_camera_first_launch_dialog = 2130903057;
    public static int amsc_page_camera_learn_more_dialog = 2130903058;
    public static int amsc_rotation_correction = 2130903059;
    public static int amsc_setting_item = 2130903060;
    public static int amsc_view_images = 2130903061;
    public static int annoucement_detail_view_web = 2130903062;
    public static int announce_alert_dialog = 2130903063;
    public static int announce_alert_item = 2130903064;
    public static int announce_annoucement_detail_view = 2130903065;
    public static int announce_annoucements_header = 2130903066;
    public static int announce_announcement_item = 2130903067;
    public static int announce_announcement_list_footer = 2130903068;
    public static int announce_announcement_sidebar_callout_item = 2130903069;
    public static int announce_announcements_list = 2130903070;
    public static int announce_article_pager = 2130903071;
    public static int announce_bottom_cta_item = 2130903072;
    public static int announce_dialog_frame = 2130903073;
    public static int announce_featured_announcement_item = 2130903074;
    public static int announce_fragment_shell = 2130903075;
    public static int announce_launch_badge = 2130903076;
    public static int announce_list_activity = 2130903077;
    public static int announce_product_update_dialog = 2130903078;
    public static int announce_side_callout_item = 2130903079;
    public static int announce_side_cta_item = 2130903080;
    public static int announce_web_fragment = 2130903081;
    public static int attachment_card = 2130903082;
    public static int authentication_layout = 2130903083;
    public static int balloon_overlay = 2130903084;
    public static int billing_info_card = 2130903085;
    public static int bottom_drawing_control = 2130903086;
    public static int bubble_field = 2130903087;
    public static int bubble_item = 2130903088;
    public static int bullet_richtext_view = 2130903089;
    public static int calendar_picker = 2130903090;
    public static int canvas_activity = 2130903091;
    public static int cart_ab_view = 2130903092;
    public static int cart_fragment = 2130903093;
    public static int cart_item = 2130903094;
    public static int cart_item_quantity = 2130903095;
    public static int cart_list_footer = 2130903096;
    public static int checkout_activity = 2130903097;
    public static int checkout_address = 2130903098;
    public static int checkout_address_dropdown = 2130903099;
    public static int checkout_order_summary = 2130903100;
    public static int checkout_payment_method = 2130903101;
    public static int checkout_payment_method_dropdown = 2130903102;
    public static int checkout_shipping_method = 2130903103;
    public static int checkout_shipping_method_dropdown = 2130903104;
    public static int choose_notebook_item = 2130903105;
    public static int colors_layout = 2130903106;
    public static int contextual_stamp_window = 2130903107;
    public static int contextual_text_window = 2130903108;
    public static int cost_layout = 2130903109;
    public static int country_dialog = 2130903110;
    public static int crouton_businessnote = 2130903111;
    public static int crouton_trial = 2130903112;
    public static int custom_dialog_layout = 2130903113;
    public static int customer_support = 2130903114;
    public static int customer_support_tablet = 2130903115;
    public static int date_time_picker = 2130903116;
    public static int date_time_picker_activity = 2130903117;
    public static int days_left_flipper = 2130903118;
    public static int decrypt_password_dialog = 2130903119;
    public static int dimmed_loading_screen = 2130903120;
    public static int dropdown_account_info = 2130903121;
    public static int dropdown_account_info_pd = 2130903122;
    public static int dropdown_account_info_warn_pd = 2130903123;
    public static int edit_tag_dropdown_item = 2130903124;
    public static int edit_tag_list_item = 2130903125;
    public static int email_layout = 2130903126;
    public static int email_layout_tablet = 2130903127;
    public static int email_picker_item = 2130903128;
    public static int email_picker_layout = 2130903129;
    public static int empty_list = 2130903130;
    public static int empty_list_footer = 2130903131;
    public static int empty_list_with_icon = 2130903132;
    public static int en_banner = 2130903133;
    public static int en_title_layout = 2130903134;
    public static int events_activity = 2130903135;
    public static int evernote_simple_status_bar = 2130903136;
    public static int export_resources_item = 2130903137;
    public static int fab_count = 2130903138;
    public static int fab_home = 2130903139;
    public static int fab_progress = 2130903140;
    public static int fab_subtitle_textview = 2130903141;
    public static int fab_textview = 2130903142;
    public static int fd_full_screen = 2130903143;
    public static int fd_promo = 2130903144;
    public static int fd_promo_buttons = 2130903145;
    public static int fd_promo_content = 2130903146;
    public static int fd_widget_config = 2130903147;
    public static int fd_widget_get = 2130903148;
    public static int feature_discovery_completed_list_item = 2130903149;
    public static int feature_discovery_fragment = 2130903150;
    public static int feature_discovery_fragment_tablet = 2130903151;
    public static int feature_discovery_list_item = 2130903152;
    public static int featurette_activity = 2130903153;
    public static int featurette_layout = 2130903154;
    public static int file_picker_empty_view = 2130903155;
    public static int file_picker_list_item = 2130903156;
    public static int file_picker_list_item_view = 2130903157;
    public static int footer = 2130903158;
    public static int fragment_action_bar = 2130903159;
    public static int fragment_dialog_pdf_access_granted = 2130903160;
    public static int fragment_dialog_pdf_saving = 2130903161;
    public static int fragment_pdf_access_options_trial_new = 2130903162;
    public static int fragment_pdf_access_options_trial_started = 2130903163;
    public static int fragment_shell = 2130903164;
    public static int fragment_shell_gallery = 2130903165;
    public static int fragment_shell_tablet = 2130903166;
    public static int fragment_shell_tablet_gallery = 2130903167;
    public static int fragment_wrapper = 2130903168;
    public static int gallery_layout = 2130903169;
    public static int get_widget_app_dialog_layout = 2130903170;
    public static int go_premium = 2130903171;
    public static int grid_snippet = 2130903172;
    public static int grid_snippet_header = 2130903173;
    public static int grid_snippet_wrapper = 2130903174;
    public static int help_dialog = 2130903175;
    public static int home_buttons_card = 2130903176;
    public static int home_config_item = 2130903177;
    public static int home_layout = 2130903178;
    public static int home_list_item = 2130903179;
    public static int information_layout = 2130903180;
    public static int inlinepremium_view = 2130903181;
    public static int landing_action_bar_buttons = 2130903182;
    public static int landing_captcha_fragment = 2130903183;
    public static int landing_fragment = 2130903184;
    public static int landing_login_dialog_fragment = 2130903185;
    public static int landing_login_fragment = 2130903186;
    public static int landing_password_help_fragment = 2130903187;
    public static int landing_registration_fragment = 2130903188;
    public static int landing_reset_password_fragment = 2130903189;
    public static int landing_two_factor_fragment = 2130903190;
    public static int landing_view_pager = 2130903191;
    public static int link_notebook_dialog = 2130903192;
    public static int list_header = 2130903193;
    public static int list_header_note = 2130903194;
    public static int list_loading_footer = 2130903195;
    /**
     * map and map_amazon, like pin_drop and pin_drop_amazon further down, are distinct layouts.
     * Every caller picks one by id, and both must stay in the table.
     */
    public static int map = 2130903196;
    public static int map_amazon = 2130903197;
    public static int map_group = 2130903198;
    public static int map_note_list = 2130903199;
    public static int market_products_activity = 2130903200;
    public static int market_products_layout = 2130903201;
    public static int market_products_layout_item = 2130903202;
    public static int markup_pdf_actionbar_layout = 2130903203;
    public static int markup_pdf_activity_layout = 2130903204;
    public static int markup_save_edit_bar = 2130903205;
    public static int new_note_activity_layout = 2130903206;
    public static int new_note_attachment_options_dialog = 2130903207;
    public static int new_note_layout = 2130903208;
    public static int new_note_layout_tablet = 2130903209;
    public static int new_stack_dialog = 2130903210;
    public static int note_editor_layout = 2130903211;
    public static int note_info_card = 2130903212;
    public static int note_info_layout = 2130903213;
    public static int note_list_activity = 2130903214;
    public static int note_list_child_card_no_thumb = 2130903215;
    public static int note_list_child_card_null_header = 2130903216;
    public static int note_list_child_card_snippets = 2130903217;
    public static int note_list_child_card_snippets_grid_reminder = 2130903218;
    public static int note_list_child_card_snippets_reminder = 2130903219;
    public static int note_list_grid_card = 2130903220;
    public static int note_list_layout = 2130903221;
    public static int note_list_shortcut_dialog = 2130903222;
    public static int note_share_chooser_item = 2130903223;
    public static int note_share_layout = 2130903224;
    public static int note_share_settings_activity = 2130903225;
    public static int note_share_settings_activity_tablet = 2130903226;
    public static int note_view_activity_tablet = 2130903227;
    public static int note_view_layout = 2130903228;
    public static int notebook_edit_dialog = 2130903229;
    public static int notebook_list_layout = 2130903230;
    public static int notebook_list_notebook_item = 2130903231;
    public static int notebook_new_dialog = 2130903232;
    public static int notebook_share_activity = 2130903233;
    public static int notebook_share_activity_tablet = 2130903234;
    public static int notebook_subscription_banner = 2130903235;
    public static int notelist_fragment_viewpager = 2130903236;
    public static int notelist_subscription_banner = 2130903237;
    public static int numeric_keypad_layout = 2130903238;
    public static int order_successful = 2130903239;
    public static int payment_method_layout = 2130903240;
    public static int pdf_doc_page_preview = 2130903241;
    public static int pdf_page_preview = 2130903242;
    public static int pin_drop = 2130903243;
    public static int pin_drop_amazon = 2130903244;
    public static int pin_layout = 2130903245;
    public static int pin_layout_inner = 2130903246;
    public static int pin_layout_land = 2130903247;
    public static int pin_layout_tablet = 2130903248;
    public static int place_list_item = 2130903249;
    public static int place_list_layout = 2130903250;
    public static int popup_menu_list_group = 2130903251;
    public static int popup_menu_list_item = 2130903252;
    public static int preferred_delivery_date_dialog = 2130903253;
    public static int premium_screen = 2130903254;
    public static int quick_menu_activity = 2130903255;
    public static int quick_reminder_layout = 2130903256;
    public static int rate_app_layout = 2130903257;
    public static int refer_to_widget_app_dialog_layout = 2130903258;
    public static int reminder_bar = 2130903259;
    public static int save_discard_dialog_fragment = 2130903260;
    public static int save_on_left_actionbar = 2130903261;
    public static int sdcard_changed_layout = 2130903262;
    public static int search_ab_custom_view = 2130903263;
    public static int search_activity = 2130903264;
    public static int search_activity_tablet = 2130903265;
    public static int search_layout = 2130903266;
    public static int search_layout_hdr = 2130903267;
    public static int search_list_card = 2130903268;
    public static int setup_user = 2130903269;
    public static int share_chooser_item = 2130903270;
    public static int shipping_info_card = 2130903271;
    public static int shipping_layout = 2130903272;
    public static int shipping_layout_ja = 2130903273;
    public static int shopwindow_activity = 2130903274;
    public static int shopwindow_carousel_item_layout_tablet = 2130903275;
    public static int shopwindow_carousel_item_layout_tablet_center = 2130903276;
    public static int shopwindow_carousel_item_layout_tablet_right = 2130903277;
    public static int shopwindow_layout = 2130903278;
    public static int shopwindow_layout_tablet = 2130903279;
    public static int shortcut_list_child_item = 2130903280;
    public static int shortcut_list_item = 2130903281;
    public static int shortcut_list_layout = 2130903282;
    public static int shortcuts_header = 2130903283;
    /**
     * These names match the platform's own android.R.layout entries but are separate,
     * package-local resources with their own ids. Passing one where the platform id is expected
     * selects a different layout.
     */
    public static int simple_list_item_1 = 2130903284;
    public static int simple_list_item_2 = 2130903285;
    public static int skitch_image_activity = 2130903286;
    public static int smart_group_photo = 2130903287;
    public static int smart_group_photo_child = 2130903288;
    public static int smart_notebook_message_layout = 2130903289;
    public static int smart_notebook_order_layout = 2130903290;
    public static int smart_notebook_screen = 2130903291;
    public static int smart_notebook_screen_tag = 2130903292;
    public static int spinner_layout = 2130903293;
    public static int stamps_layout = 2130903294;
    public static int status_bar_multi_progress = 2130903295;
    public static int status_bar_multi_progress_subtask = 2130903296;
    public static int swippable_activity = 2130903297;
    public static int swippable_activity_panel = 2130903298;
    public static int swippable_tabbed_activity = 2130903299;
    public static int sync_preferences_dialog = 2130903300;
    public static int sync_settings_status_icon = 2130903301;
    public static int tablet_list_item = 2130903302;
    public static int tablet_main_activity = 2130903303;
    public static int tag_edit_layout = 2130903304;
    public static int tag_layout = 2130903305;
    public static int tag_list_layout = 2130903306;
    public static int tag_list_tag_item = 2130903307;
    public static int text_richtext_view = 2130903308;
    public static int time_picker = 2130903309;
    public static int todo_richtext_view = 2130903310;
    public static int tools_main_layout = 2130903311;
    public static int top_drawing_control = 2130903312;
    public static int transparent = 2130903313;
    public static int undo_redo_delete_control = 2130903314;
    public static int upsell = 2130903315;
    public static int upsell_ab_title = 2130903316;
    public static int upsell_shell = 2130903317;
    public static int upsell_shell_phone_landscape = 2130903318;
    public static int upsell_shell_tablet = 2130903319;
    public static int video_capture_layout = 2130903320;
    public static int web_activity = 2130903321;
    public static int widget_search_activity_tablet = 2130903322;
    public static int widget_snippet_layout = 2130903323;
    /**
     * Last layout entry, 0x7F03011C. That makes 285 layouts in total, indices 0 to 284.
     */
    public static int widget_upsell_ab_title = 2130903324;

    /**
     * The constructor is never needed, because all access goes through the static fields.
     */
    public R$layout() {
    }
}
