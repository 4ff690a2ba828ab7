package com.evernote.android.multishotcamera;

/**
 * Holds integer ids for style resources, one field per style. Each value has to match the entry
 * for the same name in the packaged resource table. If a field is renamed or renumbered without
 * rebuilding resources, lookups return the wrong style or fail with a missing-resource error.
 * Every field here follows the standard Android id layout 0xPPTTEEEE: package byte, then type
 * byte, then a 16-bit entry index. All values fall between 0x7F0B0000 and 0x7F0B0171, so they
 * share package 0x7F and type 0x0B and differ only in the entry index.
 */
public final class R$style
{
  /**
   * The fields are static but not final. The compiler therefore does not inline them into callers,
   * and they cannot be used as case labels in a switch statement; compare them with if/else
   * instead. Any code can also reassign them at run time, so read them where they are needed
   * instead of caching them early.
   */
  public static int ActionBarTabStyle_Markup = 2131427617;
  public static int ActionButton_CloseMode_Markup = 2131427620;
  public static int ActionBar_Solid_Markup = 2131427613;
  public static int ActionBar_Transparent_Markup = 2131427614;
  /**
   * Worked example of the id layout: 2131427338 is 0x7F0B000A, which gives package 0x7F, type 0x0B
   * and entry 10.
   */
  public static int AppTheme = 2131427338;
  public static int AutoCompleteTextLanding = 2131427507;
  public static int AutoCompleteTextViewAppTheme = 2131427514;
  public static int ButtonAppTheme = 2131427516;
  public static int CheckBoxAppTheme = 2131427515;
  public static int Dialog = 2131427364;
  public static int DialogAppThemeLight = 2131427518;
  public static int DialogWindowTitle_Sherlock_Light = 2131427357;
  public static int Dialog_HeaderText = 2131427346;
  public static int Dialog_NoBackground = 2131427354;
  public static int DropDownListView_Markup = 2131427616;
  public static int DropDownNav_Markup = 2131427618;
  public static int ENActionBar = 2131427490;
  public static int ENActionBar_Contextual = 2131427492;
  public static int ENActionBar_External = 2131427498;
  public static int ENActionBar_Featurette = 2131427494;
  public static int ENActionBar_Light = 2131427491;
  public static int ENActionBar_NewNote = 2131427496;
  public static int ENActionBar_NewNote_Tablet = 2131427497;
  public static int ENActionBar_PremiumScreen = 2131427493;
  public static int ENActionBar_PremiumScreen_SmartNBScreen = 2131427495;
  public static int ENActionBar_Tablet = 2131427499;
  public static int ENActionBar_TabletNoteView = 2131427500;
  public static int ENActionBar_Transparent = 2131427501;
  public static int EditTextAppTheme = 2131427512;
  public static int EditTextLanding = 2131427508;
  public static int EditTextMarket = 2131427513;
  public static int EditTextSearch = 2131427509;
  /**
   * The order of the fields does not matter. These two break the alphabetical run, and their
   * values are not sequential with their neighbours. Lookups go by the field value alone, so
   * fields can be reordered freely, but two fields must never share a value.
   */
  public static int Animation_OverflowBottom = 2131427462;
  public static int Animation_OverflowTop = 2131427463;
  public static int EvernoteText = 2131427353;
  public static int EvernoteTextPremium = 2131427351;
  public static int FeatureDiscoveryDialog = 2131427436;
  public static int FragmentDialogActivity = 2131427625;
  public static int HelpDialog = 2131427450;
  public static int ImageButtonAppTheme = 2131427517;
  public static int LandingButton = 2131427510;
  public static int LandingImageButton = 2131427511;
  public static int LandingScreen = 2131427622;
  public static int LandingScreenDialog = 2131427623;
  public static int LandingScreenTransparent = 2131427624;
  public static int LinkedNotebookItemNotebookLayout = 2131427437;
  public static int NewButtonBar = 2131427428;
  public static int PopUpActivity = 2131427366;
  public static int PopUpActivity_noteview = 2131427370;
  public static int PopupMenu_Markup = 2131427615;
  public static int ProgressBar_Markup = 2131427619;
  public static int SkitchColoredButton = 2131427347;
  public static int SkitchColoredButton_Evernote = 2131427349;
  public static int SkitchColoredButton_Pink = 2131427348;
  public static int SkitchColoredButton_Turqoise = 2131427350;
  public static int SkitchMenuItemLayout = 2131427344;
  public static int SkitchMenuItemLayoutImage = 2131427343;
  public static int SkitchMenuItemLayoutLock = 2131427342;
  public static int SkitchMenuSelectionButton = 2131427340;
  public static int SkitchMenuSelectionImage = 2131427341;
  public static int SkitchSizeSeekBar = 2131427339;
  public static int TextAppearance_Sherlock_Light_DialogWindowTitle = 2131427356;
  public static int TextViewButton = 2131427345;
  public static int Theme_Dialog_Alert = 2131427363;
  public static int Theme_Dialog_Translucent = 2131427438;
  public static int Theme_Light_Fullscreen = 2131427362;
  public static int Theme_Light_NoTitle = 2131427361;
  public static int Theme_Markup = 2131427612;
  public static int Theme_Markup_Widget = 2131427621;
  public static int Theme_NewDialog = 2131427367;
  public static int Theme_NewDialog_Transparent = 2131427368;
  public static int Theme_NoTitle = 2131427360;
  public static int Theme_Sherlock_Light_Dialog = 2131427358;
  public static int Theme_Sherlock_Light_Dialog_NoBackground = 2131427359;
  public static int Theme_Translucent_NoTitleBar_Dim = 2131427505;
  public static int Theme_Welcome = 2131427365;
  public static int TranslucentPopUpActivity = 2131427371;
  public static int TranslucentPopUpActivity_Dim = 2131427372;
  /**
   * 2131427329 is 0x7F0B0001, entry 1 of this type.
   */
  public static int Transparent = 2131427329;
  public static int TransparentActivity = 2131427502;
  public static int TransparentActivity_Dim = 2131427503;
  public static int TransparentActivity_Dim_NoAnimation = 2131427504;
  public static int TransparentPopUpActivity = 2131427369;
  public static int TurqoiseBanner = 2131427352;
  public static int Widget = 2131427355;
  public static int actionbar_subtitle = 2131427553;
  public static int actionbar_title = 2131427550;
  public static int actionbar_title_light = 2131427554;
  public static int actionbar_title_long = 2131427551;
  public static int actionbar_title_small = 2131427552;
  public static int amsc_PopupTitleSeperator = 2131427332;
  public static int amsc_PopupTitleText = 2131427331;
  public static int amsc_SettingItemIcon = 2131427335;
  public static int amsc_SettingItemList = 2131427333;
  public static int amsc_SettingItemTitle = 2131427334;
  public static int amsc_SettingPopupWindow = 2131427330;
  public static int amsc_SettingRow = 2131427336;
  public static int amsc_page_camera_dialog_text = 2131427337;
  /**
   * 2131427328 is 0x7F0B0000, entry 0 and the lowest id in this class. Every other field is this
   * base plus its entry index.
   */
  public static int announceDetailWebView = 2131427328;
  public static int banner_blue_button_text = 2131427545;
  public static int banner_gray_button_text = 2131427548;
  public static int banner_green_action_text = 2131427549;
  public static int blue_glow = 2131427538;
  public static int blue_glow_text = 2131427539;
  public static int bubble_linear_layout = 2131427432;
  public static int bubble_text = 2131427433;
  public static int card_subtitle = 2131427595;
  public static int card_title = 2131427594;
  public static int cart_checkout_button = 2131427592;
  public static int cart_count_actionbar = 2131427593;
  public static int cart_empty_text = 2131427607;
  public static int cart_error_overlay_text = 2131427591;
  public static int cart_error_text = 2131427586;
  public static int cart_item_description = 2131427587;
  public static int cart_item_price = 2131427588;
  public static int cart_item_price_disabled = 2131427589;
  public static int cart_item_title = 2131427584;
  public static int cart_item_title_disabled = 2131427585;
  public static int cart_quantity = 2131427590;
  public static int checkout_add_item_text = 2131427605;
  public static int checkout_address_dropdown_text = 2131427601;
  public static int checkout_address_spinner_text = 2131427596;
  public static int checkout_payment_spinner_dropdown_text = 2131427599;
  public static int checkout_payment_spinner_dropdown_text_truncated = 2131427600;
  public static int checkout_payment_spinner_text = 2131427598;
  public static int checkout_pricing = 2131427603;
  public static int checkout_pricing_total = 2131427604;
  public static int checkout_shipping_spinner_dropdown_text = 2131427602;
  public static int checkout_shipping_spinner_text = 2131427597;
  public static int cost_spacing = 2131427606;
  public static int credit_card_expiration = 2131427610;
  public static int credit_card_label = 2131427609;
  public static int credit_card_number = 2131427608;
  public static int date_picker_button = 2131427563;
  public static int date_picker_buttons = 2131427562;
  public static int dialog_layout = 2131427458;
  public static int dialog_message_text = 2131427456;
  public static int dialog_title_text = 2131427455;
  public static int edit_attach_size = 2131427441;
  public static int edit_attach_title = 2131427440;
  public static int edit_tag_list_text = 2131427431;
  public static int edit_tag_prefix = 2131427434;
  public static int empty_textview_textstyle = 2131427489;
  public static int entity_header_btn_text = 2131427415;
  public static int entity_header_btn_text_tablet = 2131427418;
  public static int entity_header_text = 2131427414;
  public static int entity_header_text_tablet = 2131427416;
  public static int entity_header_text_tablet_longtitle = 2131427417;
  public static int evernote_premium_title_style = 2131427398;
  public static int expandable_list_view = 2131427413;
  public static int green_btn = 2131427457;
  public static int group_header_text = 2131427419;
  public static int header = 2131427426;
  public static int home_ab_accountinfo_name = 2131427478;
  public static int home_ab_accountinfo_name_alert = 2131427480;
  public static int home_ab_accountinfo_setup = 2131427479;
  public static int home_ab_accountinfo_text = 2131427481;
  public static int home_ab_accountinfo_text_large = 2131427482;
  public static int home_banner_button_text = 2131427544;
  public static int home_banner_text_small = 2131427543;
  public static int home_banner_title = 2131427542;
  public static int home_button_text = 2131427459;
  public static int home_screen_fd_txt = 2131427452;
  public static int ics_category_expandable_list_view = 2131427468;
  public static int ics_list_view = 2131427466;
  public static int ics_notelist_expandable_list_view = 2131427469;
  public static int ics_split_ab_left_item_style = 2131427464;
  public static int ics_split_ab_left_item_style_color_white = 2131427465;
  public static int ics_white_list_view = 2131427467;
  public static int icslist = 2131427475;
  public static int icslist_group = 2131427476;
  public static int icslist_item = 2131427477;
  public static int inline_banner_text_small = 2131427547;
  public static int inline_banner_title = 2131427546;
  public static int landing_message = 2131427506;
  public static int light_text_dropshadow = 2131427451;
  public static int list_header_title = 2131427521;
  public static int list_reminder_header_title = 2131427522;
  public static int list_reminder_icon = 2131427532;
  public static int list_text = 2131427439;
  public static int list_view = 2131427412;
  public static int login_fields = 2131427429;
  public static int notebook_list_header = 2131427461;
  public static int notebooks_status = 2131427565;
  public static int notebooks_title = 2131427564;
  public static int one_month = 2131427446;
  public static int one_month_btn = 2131427448;
  public static int one_year = 2131427447;
  public static int one_year_btn = 2131427449;
  public static int order_summary_receipt = 2131427611;
  public static int overlay_banner_text_small = 2131427541;
  public static int overlay_banner_title = 2131427540;
  public static int pop_up_base_layout = 2131427425;
  public static int purchase_list_item = 2131427445;
  public static int purchase_list_title = 2131427444;
  public static int purchase_subtitle = 2131427443;
  public static int purchase_title = 2131427442;
  public static int quick_reminder_button = 2131427582;
  public static int quick_reminder_button_bar = 2131427581;
  public static int quick_reminder_dialog = 2131427577;
  public static int quick_reminder_field = 2131427579;
  public static int quick_reminder_field_action = 2131427580;
  public static int quick_reminder_nb_selector = 2131427578;
  public static int quick_reminders_input_style = 2131427583;
  public static int record_timer = 2131427460;
  public static int reminder_list_add_reminder_title = 2131427573;
  public static int reminder_list_count = 2131427576;
  public static int reminder_list_hidden_count = 2131427575;
  public static int reminder_list_title = 2131427572;
  public static int reminder_list_title_collapsed = 2131427574;
  public static int reminder_time_action = 2131427535;
  public static int reminder_time_action_done = 2131427537;
  public static int reminder_time_action_upcoming = 2131427536;
  public static int save_attach_size = 2131427435;
  public static int save_attach_title = 2131427430;
  public static int search_header_text = 2131427427;
  public static int setup_account_appearance = 2131427453;
  public static int snippet_date = 2131427528;
  public static int snippet_date_grid = 2131427529;
  public static int snippet_date_grid_bold = 2131427530;
  public static int snippet_description = 2131427526;
  public static int snippet_description_grid = 2131427527;
  public static int snippet_header_count = 2131427421;
  public static int snippet_header_title = 2131427422;
  public static int snippet_item_title = 2131427423;
  public static int snippet_list_header = 2131427519;
  public static int snippet_list_header_reminder = 2131427520;
  public static int snippet_listview = 2131427531;
  public static int snippet_main_layout = 2131427420;
  public static int snippet_reminder_icon = 2131427533;
  public static int snippet_reminder_text = 2131427534;
  public static int snippet_resource_count = 2131427454;
  public static int snippet_text = 2131427523;
  public static int snippet_title = 2131427524;
  public static int snippet_title_grid = 2131427525;
  public static int subscribed_notebooks_email_disabled_off = 2131427568;
  public static int subscribed_notebooks_email_disabled_on = 2131427569;
  public static int subscribed_notebooks_email_off = 2131427570;
  public static int subscribed_notebooks_email_on = 2131427571;
  public static int subscribed_notebooks_status = 2131427567;
  public static int subscribed_notebooks_title = 2131427566;
  public static int tablet_attachment_count = 2131427488;
  public static int tablet_count = 2131427485;
  public static int tablet_note_date = 2131427483;
  public static int tablet_note_snippet = 2131427486;
  public static int tablet_note_tag = 2131427487;
  public static int tablet_note_title = 2131427484;
  public static int textinfobar = 2131427373;
  public static int textlarge = 2131427401;
  public static int textmedium = 2131427392;
  public static int textmedium_Black = 2131427393;
  public static int textmedium_Bold = 2131427395;
  public static int textmedium_Bold_abtitle = 2131427396;
  public static int textmedium_Bold_abtitle_longtitle = 2131427399;
  public static int textmedium_Bold_abtitle_longtitle_land = 2131427400;
  public static int textmedium_List = 2131427394;
  public static int textmedium_subtitle = 2131427397;
  public static int textnumkeypad = 2131427375;
  public static int textnumkeypad_small = 2131427376;
  public static int textplacelist = 2131427470;
  public static int textplacelist_group = 2131427471;
  public static int textplacelist_item = 2131427472;
  public static int textplacelist_itemright = 2131427474;
  public static int textplacelist_itemsmall = 2131427473;
  public static int textsmall = 2131427374;
  public static int textsmall_Black = 2131427377;
  public static int textsmall_Bold = 2131427378;
  public static int textsmall_Bold_Black = 2131427379;
  public static int textxlarge = 2131427402;
  public static int textxlarge_Black = 2131427403;
  public static int textxlarge_Bold = 2131427404;
  public static int textxlarge_Bold_Black = 2131427405;
  public static int textxsmall = 2131427386;
  public static int textxsmall_Black = 2131427387;
  public static int textxsmall_Bold = 2131427390;
  public static int textxsmall_Bold_Black = 2131427391;
  public static int textxsmall_List = 2131427388;
  public static int textxsmall_ListTitle = 2131427389;
  public static int textxxsmall = 2131427380;
  public static int textxxsmall_Black = 2131427383;
  public static int textxxsmall_Bold = 2131427381;
  public static int textxxsmall_Bold_Black = 2131427382;
  public static int textxxsmall_Gray = 2131427384;
  public static int textxxsmall_List = 2131427385;
  public static int upsell_button_app_name = 2131427561;
  public static int upsell_button_install = 2131427560;
  public static int upsell_desc = 2131427559;
  public static int upsell_inst_body = 2131427557;
  public static int upsell_inst_title = 2131427556;
  public static int upsell_subtitle = 2131427558;
  /**
   * Group members are not numbered by name. Here 2131427555 through 2131427561 are consecutive,
   * while the names within the group sort differently. Do not work out one id from another by
   * alphabetical position.
   */
  public static int upsell_title = 2131427555;
  public static int welcometext = 2131427406;
  public static int welcometext_big = 2131427408;
  public static int welcometext_bold = 2131427410;
  public static int welcometext_desc = 2131427411;
  public static int welcometext_hdr = 2131427409;
  public static int welcometext_italic = 2131427407;
  public static int widget_snippet_item_title = 2131427424;

  /**
   * The class holds only static fields, so creating an instance gives access to nothing that the
   * class itself does not already expose.
   */
  public R$style()
  {
  }
}
