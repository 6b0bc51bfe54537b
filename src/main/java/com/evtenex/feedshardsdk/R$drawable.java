/*
 * Holds integer identifiers for drawable resources as Java constants that other code passes
 * wherever a drawable id is expected. Every field is public static final int with a literal
 * initializer, so each is a compile-time constant that javac copies into any class that reads it.
 * The class has no methods, no state that changes and no required call order. Its only rules are
 * that each name maps to exactly one value and that the values stay distinct.
 */
package com.evtenex.feedshardsdk;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would hold nothing because every member is static. Reading one
 * of these constant fields from another class uses the copied literal, so it does not even load or
 * initialize this class.
 */
public final class R$drawable {
  /**
   * Fields run in alphabetical order of name, and their values rise strictly with that order, from
   * 0x7f080007 here to 0x7f0803d5 on the last field. No two fields therefore share a value. Java
   * attaches no meaning to the declaration order, since each initializer is a literal and none
   * refers to another field.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
  
  public static final int abc_action_bar_item_background_material = 0x7f080008;
  
  public static final int abc_btn_borderless_material = 0x7f080009;
  
  public static final int abc_btn_check_material = 0x7f08000a;
  
  public static final int abc_btn_check_material_anim = 0x7f08000b;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
  
  public static final int abc_btn_colored_material = 0x7f08000e;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
  
  public static final int abc_btn_radio_material = 0x7f080010;
  
  public static final int abc_btn_radio_material_anim = 0x7f080011;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
  
  public static final int abc_cab_background_internal_bg = 0x7f080016;
  
  public static final int abc_cab_background_top_material = 0x7f080017;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
  
  public static final int abc_control_background_material = 0x7f080019;
  
  public static final int abc_dialog_material_background = 0x7f08001a;
  
  public static final int abc_edit_text_material = 0x7f08001b;
  
  public static final int abc_ic_ab_back_material = 0x7f08001c;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
  
  public static final int abc_ic_clear_material = 0x7f08001e;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
  
  public static final int abc_ic_go_search_api_material = 0x7f080020;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
  
  public static final int abc_ic_menu_overflow_material = 0x7f080023;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
  
  public static final int abc_ic_search_api_material = 0x7f080027;
  
  public static final int abc_ic_star_black_16dp = 0x7f080028;
  
  public static final int abc_ic_star_black_36dp = 0x7f080029;
  
  public static final int abc_ic_star_black_48dp = 0x7f08002a;
  
  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
  
  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
  
  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
  
  public static final int abc_ic_voice_search_api_material = 0x7f08002e;
  
  public static final int abc_item_background_holo_dark = 0x7f08002f;
  
  public static final int abc_item_background_holo_light = 0x7f080030;
  
  public static final int abc_list_divider_material = 0x7f080031;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
  
  public static final int abc_list_focused_holo = 0x7f080033;
  
  public static final int abc_list_longpressed_holo = 0x7f080034;
  
  public static final int abc_list_pressed_holo_dark = 0x7f080035;
  
  public static final int abc_list_pressed_holo_light = 0x7f080036;
  
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
  
  public static final int abc_list_selector_holo_dark = 0x7f08003b;
  
  public static final int abc_list_selector_holo_light = 0x7f08003c;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
  
  public static final int abc_ratingbar_indicator_material = 0x7f08003f;
  
  public static final int abc_ratingbar_material = 0x7f080040;
  
  public static final int abc_ratingbar_small_material = 0x7f080041;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
  
  public static final int abc_seekbar_thumb_material = 0x7f080047;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f080048;
  
  public static final int abc_seekbar_track_material = 0x7f080049;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
  
  public static final int abc_spinner_textfield_background_material = 0x7f08004b;
  
  public static final int abc_switch_thumb_material = 0x7f08004c;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
  
  public static final int abc_tab_indicator_material = 0x7f08004e;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
  
  public static final int abc_text_cursor_material = 0x7f080050;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
  
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
  
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
  
  public static final int abc_textfield_search_material = 0x7f08005b;
  
  /**
   * Values are not contiguous. This field holds 0x7f08005c and the next holds 0x7f08005f, a step
   * of three, so adding one to an id does not reach the following field. Refer to each one by
   * name.
   */
  public static final int abc_vector_test = 0x7f08005c;
  
  /**
   * Because each value is a compile-time constant, a switch over drawable ids may use these fields
   * directly as case labels. The strictly rising values mean such a switch never hits a
   * duplicate-label error.
   */
  public static final int app_main_bg = 0x7f08005f;
  
  public static final int avd_hide_password = 0x7f080060;
  
  public static final int avd_show_password = 0x7f080061;
  
  /**
   * Another gap sits here: the field above holds 0x7f080061 and this one 0x7f080066, a step of
   * five.
   */
  public static final int bg_6f9aff_a264ff_36 = 0x7f080066;
  
  public static final int bg_999_45 = 0x7f080067;
  
  public static final int bg_app_main_content = 0x7f080068;
  
  public static final int bg_app_main_content_f3f3f3 = 0x7f080069;
  
  public static final int bg_bfbfbf_36 = 0x7f08006c;
  
  public static final int bg_dialog_default_white_34 = 0x7f08006f;
  
  public static final int bg_dialog_white_top_34 = 0x7f080071;
  
  public static final int bg_main_color_23 = 0x7f08007b;
  
  public static final int bg_main_color_36 = 0x7f08007c;
  
  /**
   * Changing any value in this class means recompiling every class that reads it. A class compiled
   * earlier keeps the literal it copied, so it would keep using the old number while this file
   * declares the new one.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08008d;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008e;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f08008f;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080090;
  
  public static final int btn_radio_off_mtrl = 0x7f080091;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080092;
  
  public static final int btn_radio_on_mtrl = 0x7f080093;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080094;
  
  /**
   * choice, choice_em and choice_en are three separate fields with values 0x7f080099, 0x7f08009a
   * and 0x7f08009b, rising by one each. A name that only adds a suffix never refers to the same
   * value as the shorter name.
   */
  public static final int choice = 0x7f080099;
  
  public static final int choice_em = 0x7f08009a;
  
  public static final int choice_en = 0x7f08009b;
  
  /**
   * The step from 0x7f08009b on the field above to 0x7f0800a6 here is eleven.
   */
  public static final int clear = 0x7f0800a6;
  
  public static final int design_bottom_navigation_item_background = 0x7f0800bb;
  
  public static final int design_fab_background = 0x7f0800bc;
  
  public static final int design_ic_visibility = 0x7f0800bd;
  
  public static final int design_ic_visibility_off = 0x7f0800be;
  
  public static final int design_password_eye = 0x7f0800bf;
  
  public static final int design_snackbar_background = 0x7f0800c0;
  
  public static final int edit_cursor_style = 0x7f0800fe;
  
  public static final int empty_no_content = 0x7f080100;
  
  /**
   * From empty_no_content at 0x7f080100 to this field at 0x7f080128 the step is forty, so gap
   * sizes vary widely across the file.
   */
  public static final int ic_arrow_down_24dp = 0x7f080128;
  
  public static final int ic_calendar_black_24dp = 0x7f080129;
  
  public static final int ic_clear_black_24dp = 0x7f08012a;
  
  public static final int ic_edit_black_24dp = 0x7f08012b;
  
  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f08012c;
  
  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f08012d;
  
  public static final int ic_menu_arrow_down_black_24dp = 0x7f080130;
  
  public static final int ic_menu_arrow_up_black_24dp = 0x7f080131;
  
  public static final int ic_mtrl_checked_circle = 0x7f080132;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f080133;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f080134;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f080135;
  
  public static final int mtrl_dialog_background = 0x7f080196;
  
  public static final int mtrl_dropdown_arrow = 0x7f080197;
  
  public static final int mtrl_ic_arrow_drop_down = 0x7f080198;
  
  public static final int mtrl_ic_arrow_drop_up = 0x7f080199;
  
  public static final int mtrl_ic_cancel = 0x7f08019a;
  
  public static final int mtrl_ic_error = 0x7f08019b;
  
  public static final int mtrl_popupmenu_background = 0x7f08019c;
  
  public static final int mtrl_popupmenu_background_dark = 0x7f08019d;
  
  public static final int mtrl_tabs_default_indicator = 0x7f08019e;
  
  /**
   * Renaming a field breaks compilation of every class that names it directly. A lookup by field
   * name through reflection, such as Class.getField, would instead fail at run time with
   * NoSuchFieldException.
   */
  public static final int navigation_empty_icon = 0x7f0801af;
  
  public static final int notification_action_background = 0x7f0801b5;
  
  public static final int notification_bg = 0x7f0801b6;
  
  public static final int notification_bg_low = 0x7f0801b7;
  
  public static final int notification_bg_low_normal = 0x7f0801b8;
  
  public static final int notification_bg_low_pressed = 0x7f0801b9;
  
  public static final int notification_bg_normal = 0x7f0801ba;
  
  public static final int notification_bg_normal_pressed = 0x7f0801bb;
  
  public static final int notification_icon_background = 0x7f0801bc;
  
  public static final int notification_template_icon_bg = 0x7f0801bd;
  
  public static final int notification_template_icon_low_bg = 0x7f0801be;
  
  public static final int notification_tile_bg = 0x7f0801bf;
  
  public static final int notify_panel_notification_icon_bg = 0x7f0801c0;
  
  /**
   * The step from 0x7f0801c0 on the field above to 0x7f08021d here is ninety-three.
   */
  public static final int preference_list_divider_material = 0x7f08021d;
  
  /**
   * The next step is larger still: 0x7f08021d to 0x7f0802a5, a difference of 136.
   */
  public static final int search = 0x7f0802a5;
  
  public static final int selector_bg_btn = 0x7f0802b3;
  
  public static final int selector_choice = 0x7f0802bc;
  
  public static final int selector_choice_gray = 0x7f0802bd;
  
  public static final int shape_bg_mine_topbg = 0x7f0802f0;
  
  public static final int shape_bg_topbg_test = 0x7f0802f3;
  
  public static final int shape_blue_round_corner = 0x7f0802f5;
  
  public static final int shape_mode_background = 0x7f080308;
  
  public static final int shape_toorbar_blue = 0x7f08031f;
  
  public static final int shape_toorbar_edittext = 0x7f080320;
  
  /**
   * The fields from here through ssdk_oks_ptr_ptr form an unbroken run of 66 values. They run from
   * 0x7f08033c to 0x7f08037d, rising by exactly one per field. Within this stretch, adding one to
   * an id does land on the next field, unlike the gaps elsewhere.
   */
  public static final int ssdk_oks_classic_accountkit = 0x7f08033c;
  
  public static final int ssdk_oks_classic_alipay = 0x7f08033d;
  
  public static final int ssdk_oks_classic_alipaymoments = 0x7f08033e;
  
  public static final int ssdk_oks_classic_bluetooth = 0x7f08033f;
  
  public static final int ssdk_oks_classic_check_checked = 0x7f080340;
  
  public static final int ssdk_oks_classic_check_default = 0x7f080341;
  
  public static final int ssdk_oks_classic_cmcc = 0x7f080342;
  
  public static final int ssdk_oks_classic_dingding = 0x7f080343;
  
  public static final int ssdk_oks_classic_douban = 0x7f080344;
  
  public static final int ssdk_oks_classic_douyin = 0x7f080345;
  
  public static final int ssdk_oks_classic_dropbox = 0x7f080346;
  
  public static final int ssdk_oks_classic_email = 0x7f080347;
  
  public static final int ssdk_oks_classic_evernote = 0x7f080348;
  
  public static final int ssdk_oks_classic_facebook = 0x7f080349;
  
  public static final int ssdk_oks_classic_facebookmessenger = 0x7f08034a;
  
  public static final int ssdk_oks_classic_flickr = 0x7f08034b;
  
  public static final int ssdk_oks_classic_foursquare = 0x7f08034c;
  
  public static final int ssdk_oks_classic_googleplus = 0x7f08034d;
  
  public static final int ssdk_oks_classic_hwaccount = 0x7f08034e;
  
  public static final int ssdk_oks_classic_instagram = 0x7f08034f;
  
  public static final int ssdk_oks_classic_instapaper = 0x7f080350;
  
  public static final int ssdk_oks_classic_kaixin = 0x7f080351;
  
  public static final int ssdk_oks_classic_kakaostory = 0x7f080352;
  
  public static final int ssdk_oks_classic_kakaotalk = 0x7f080353;
  
  public static final int ssdk_oks_classic_kuaishou = 0x7f080354;
  
  public static final int ssdk_oks_classic_laiwang = 0x7f080355;
  
  public static final int ssdk_oks_classic_laiwangmoments = 0x7f080356;
  
  public static final int ssdk_oks_classic_line = 0x7f080357;
  
  public static final int ssdk_oks_classic_linkedin = 0x7f080358;
  
  public static final int ssdk_oks_classic_littleredbook = 0x7f080359;
  
  public static final int ssdk_oks_classic_meipai = 0x7f08035a;
  
  public static final int ssdk_oks_classic_mingdao = 0x7f08035b;
  
  public static final int ssdk_oks_classic_oasis = 0x7f08035c;
  
  public static final int ssdk_oks_classic_pinterest = 0x7f08035d;
  
  /**
   * platform_cell_back and the two platfrom_cell_back fields below are spelled differently and are
   * distinct fields, at 0x7f08035e, 0x7f08035f and 0x7f080360. Code must name each one exactly as
   * written here.
   */
  public static final int ssdk_oks_classic_platform_cell_back = 0x7f08035e;
  
  public static final int ssdk_oks_classic_platfrom_cell_back_nor = 0x7f08035f;
  
  public static final int ssdk_oks_classic_platfrom_cell_back_sel = 0x7f080360;
  
  public static final int ssdk_oks_classic_pocket = 0x7f080361;
  
  public static final int ssdk_oks_classic_progressbar = 0x7f080362;
  
  public static final int ssdk_oks_classic_qq = 0x7f080363;
  
  public static final int ssdk_oks_classic_qzone = 0x7f080364;
  
  public static final int ssdk_oks_classic_reddit = 0x7f080365;
  
  public static final int ssdk_oks_classic_renren = 0x7f080366;
  
  public static final int ssdk_oks_classic_shortmessage = 0x7f080367;
  
  public static final int ssdk_oks_classic_sinaweibo = 0x7f080368;
  
  public static final int ssdk_oks_classic_snapchat = 0x7f080369;
  
  public static final int ssdk_oks_classic_telecom = 0x7f08036a;
  
  public static final int ssdk_oks_classic_telegram = 0x7f08036b;
  
  public static final int ssdk_oks_classic_tencentweibo = 0x7f08036c;
  
  public static final int ssdk_oks_classic_tiktok = 0x7f08036d;
  
  public static final int ssdk_oks_classic_tumblr = 0x7f08036e;
  
  public static final int ssdk_oks_classic_twitter = 0x7f08036f;
  
  public static final int ssdk_oks_classic_vkontakte = 0x7f080370;
  
  public static final int ssdk_oks_classic_watermelonvideo = 0x7f080371;
  
  public static final int ssdk_oks_classic_wechat = 0x7f080372;
  
  public static final int ssdk_oks_classic_wechatfavorite = 0x7f080373;
  
  public static final int ssdk_oks_classic_wechatmoments = 0x7f080374;
  
  public static final int ssdk_oks_classic_wework = 0x7f080375;
  
  public static final int ssdk_oks_classic_whatsapp = 0x7f080376;
  
  public static final int ssdk_oks_classic_xmaccount = 0x7f080377;
  
  public static final int ssdk_oks_classic_yinxiang = 0x7f080378;
  
  public static final int ssdk_oks_classic_yixin = 0x7f080379;
  
  public static final int ssdk_oks_classic_yixinmoments = 0x7f08037a;
  
  public static final int ssdk_oks_classic_youdao = 0x7f08037b;
  
  public static final int ssdk_oks_classic_youtube = 0x7f08037c;
  
  /**
   * This field closes the unbroken run with 0x7f08037d: 0x7f08037d minus 0x7f08033c is 65, plus
   * one gives the 66 fields counted from ssdk_oks_classic_accountkit.
   */
  public static final int ssdk_oks_ptr_ptr = 0x7f08037d;
  
  /**
   * After the run above, values jump from 0x7f08037d to 0x7f080389 here, a step of twelve.
   */
  public static final int test_custom_background = 0x7f080389;
  
  public static final int tooltip_frame_dark = 0x7f08038a;
  
  public static final int tooltip_frame_light = 0x7f08038b;
  
  /**
   * The step from 0x7f08038b on the field above to 0x7f0803d1 here is seventy.
   */
  public static final int wifi_no_connect = 0x7f0803d1;
  
  /**
   * This is the last and largest value in the class, 0x7f0803d5. A range check using the smallest
   * and largest values here, 0x7f080007 to 0x7f0803d5, would also accept numbers in the gaps that
   * match no field. To know whether an id is one of these, compare it against the fields
   * themselves.
   */
  public static final int window_splash_bg2 = 0x7f0803d5;
}
