/*
 * Holds a table of named int constants, one per drawable entry, so other code can refer to each
 * image, shape or selector by a compile-time constant rather than by a string. It has only public
 * static final int fields: no methods, no mutable state and no required order of calls. Values are
 * unique, share the same upper digits 0x7f08, and rise in step with the alphabetical order of the
 * names.
 */
package com.ai.feed.all;

/**
 * The class is final, so no subclass can add or shadow entries. It declares no constructor, so
 * Java supplies a default one, but an instance would carry no state; read the fields statically.
 */
public final class R$drawable {
  /**
   * This entry has the lowest value in the class, 0x7f080007. Only the low four hex digits differ
   * between entries, and each entry's value is larger than the one before it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  /**
   * Each field is a static final int set from a literal, so Java copies the number into every
   * class that reads it. Editing a value here does not reach callers that are already compiled
   * until they are rebuilt too.
   */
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

  /**
   * These two names differ only in their numeric suffix, and their values differ by exactly one
   * (0x7f080014 and 0x7f080015). The suffix and the value are unrelated, so neither can be
   * computed from the other.
   */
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
   * From this entry to the next, the value jumps from 0x7f08005c to 0x7f08005f, skipping 0x5d and
   * 0x5e. Code must not step from one id to its neighbour by adding 1.
   */
  public static final int abc_vector_test = 0x7f08005c;

  public static final int app_main_bg = 0x7f08005f;

  public static final int avd_hide_password = 0x7f080060;

  public static final int avd_show_password = 0x7f080061;

  /**
   * Use this name exactly as written. Its value, 0x7f080066, follows avd_show_password at
   * 0x7f080061, a gap of five, and keeps the rising order.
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

  public static final int btn_checkbox_checked_mtrl = 0x7f08008d;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008e;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08008f;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080090;

  public static final int btn_radio_off_mtrl = 0x7f080091;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080092;

  public static final int btn_radio_on_mtrl = 0x7f080093;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080094;

  /**
   * choice, choice_em and choice_en happen to be consecutive (0x99, 0x9a, 0x9b in the low digits).
   * The next entry, clear, jumps to 0xa6, so even a contiguous-looking run gives no base for
   * arithmetic.
   */
  public static final int choice = 0x7f080099;

  public static final int choice_em = 0x7f08009a;

  public static final int choice_en = 0x7f08009b;

  public static final int clear = 0x7f0800a6;

  /**
   * This run of six entries is contiguous, 0x7f0800bb through 0x7f0800c0. Reference each by its
   * own field rather than by an offset from the first.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0800bb;

  public static final int design_fab_background = 0x7f0800bc;

  public static final int design_ic_visibility = 0x7f0800bd;

  public static final int design_ic_visibility_off = 0x7f0800be;

  public static final int design_password_eye = 0x7f0800bf;

  public static final int design_snackbar_background = 0x7f0800c0;

  public static final int doodle_color = 0x7f0800c8;

  public static final int edit_cursor_style = 0x7f0800fe;

  public static final int empty_no_content = 0x7f080100;

  /**
   * Low digits move from 0x100 for empty_no_content to 0x128 here, a gap of 40. The next few
   * entries are contiguous again up to 0x12d.
   */
  public static final int ic_arrow_down_24dp = 0x7f080128;

  public static final int ic_calendar_black_24dp = 0x7f080129;

  public static final int ic_clear_black_24dp = 0x7f08012a;

  public static final int ic_edit_black_24dp = 0x7f08012b;

  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f08012c;

  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f08012d;

  /**
   * After ic_keyboard_arrow_right_black_24dp at 0x12d, the low digits resume at 0x130, skipping
   * 0x12e and 0x12f.
   */
  public static final int ic_menu_arrow_down_black_24dp = 0x7f080130;

  public static final int ic_menu_arrow_up_black_24dp = 0x7f080131;

  public static final int ic_mtrl_checked_circle = 0x7f080132;

  public static final int ic_mtrl_chip_checked_black = 0x7f080133;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080134;

  public static final int ic_mtrl_chip_close_circle = 0x7f080135;

  /**
   * The value 0x7f080196 comes after ic_mtrl_chip_close_circle at 0x7f080135, a jump of 97. The
   * following mtrl_ entries then run without gaps to 0x19e.
   */
  public static final int mtrl_dialog_background = 0x7f080196;

  public static final int mtrl_dropdown_arrow = 0x7f080197;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080198;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080199;

  public static final int mtrl_ic_cancel = 0x7f08019a;

  public static final int mtrl_ic_error = 0x7f08019b;

  public static final int mtrl_popupmenu_background = 0x7f08019c;

  public static final int mtrl_popupmenu_background_dark = 0x7f08019d;

  public static final int mtrl_tabs_default_indicator = 0x7f08019e;

  public static final int navigation_empty_icon = 0x7f0801af;

  /**
   * The notification entries run contiguously from 0x1b5 to 0x1c0, twelve values, ending with
   * notify_panel_notification_icon_bg. Alphabetical order of the names matches numeric order
   * throughout.
   */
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
   * Here the low digits jump from 0x1c0 to 0x21d, a gap of 93. Ids are not dense, so a lookup
   * table indexed by (id - first id) would be large and mostly empty.
   */
  public static final int preference_list_divider_material = 0x7f08021d;

  public static final int scenes_langman_mask = 0x7f08026e;

  public static final int search = 0x7f0802a5;

  public static final int selector_bg_btn = 0x7f0802b3;

  /**
   * selector_choice and selector_choice_gray sit next to each other at 0x2bc and 0x2bd. Any two
   * distinct fields still never compare equal, because every value in the class is unique.
   */
  public static final int selector_choice = 0x7f0802bc;

  public static final int selector_choice_gray = 0x7f0802bd;

  public static final int shape_bg_mine_topbg = 0x7f0802f0;

  public static final int shape_bg_topbg_test = 0x7f0802f3;

  public static final int shape_mode_background = 0x7f080308;

  /**
   * Use this name exactly as written. Callers link to the field by name, so renaming it breaks
   * every reference even when the value stays the same.
   */
  public static final int shape_toorbar_blue = 0x7f08031f;

  public static final int shape_toorbar_edittext = 0x7f080320;

  /**
   * This is the widest gap in the class: 0x7f080389 follows shape_toorbar_edittext at 0x7f080320,
   * a jump of 0x69, or 105.
   */
  public static final int test_custom_background = 0x7f080389;

  public static final int tooltip_frame_dark = 0x7f08038a;

  public static final int tooltip_frame_light = 0x7f08038b;

  /**
   * Here the low digits jump from 0x38b to 0x3d1, a gap of 70, before the final entry.
   */
  public static final int wifi_no_connect = 0x7f0803d1;

  /**
   * This is the highest value, 0x7f0803d5. Every value lies between 0x7f080007 and 0x7f0803d5,
   * below 0x80000000, so each is a positive int, and signed comparison or sorting keeps the same
   * order as the names.
   */
  public static final int window_splash_bg2 = 0x7f0803d5;
}
