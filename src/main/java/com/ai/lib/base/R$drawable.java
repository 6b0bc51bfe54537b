/*
 * Defines a fixed table of named drawable resource identifiers as public static final int
 * constants, which other code reads by name rather than by number. Each field is initialised with
 * a literal, so each is a compile-time constant: javac copies the number into any class that uses
 * it, and it can serve as a switch case label. Fields appear in alphabetical order of name, and
 * their values rise strictly from one field to the next, so no two fields share a value. There is
 * no mutable state, and no call order is needed.
 */
package com.ai.lib.base;

/**
 * Being final, the class cannot be subclassed. Every member is static, so callers reach the
 * constants through the class name, e.g. R$drawable.clear.
 */
public final class R$drawable {
    /**
     * The first run of 86 fields holds values that rise by exactly one per line, from 2131230727
     * here to 2131230812 on abc_vector_test. The last value minus the first is 85, and adding one
     * gives 86 entries with no gap. A value changed here does not reach classes already compiled
     * against it until they are recompiled, because the value was copied into them.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * The values jump here from 2131230812 to 2131230815, so no field in this class holds
     * 2131230813 or 2131230814. Code that walks these numbers as a dense range would meet values
     * with no field.
     */
    public static final int app_main_bg = 2131230815;
    public static final int avd_hide_password = 2131230816;
    public static final int avd_show_password = 2131230817;
    /**
     * Within this bg_ group the spacing is uneven: 2131230822 through 2131230825 are consecutive,
     * then 2131230828, 2131230831, 2131230833, and finally 2131230843 and 2131230844. Only the
     * order and uniqueness of the values hold here, not any fixed step.
     */
    public static final int bg_6f9aff_a264ff_36 = 2131230822;
    public static final int bg_999_45 = 2131230823;
    public static final int bg_app_main_content = 2131230824;
    public static final int bg_app_main_content_f3f3f3 = 2131230825;
    public static final int bg_bfbfbf_36 = 2131230828;
    public static final int bg_dialog_default_white_34 = 2131230831;
    public static final int bg_dialog_white_top_34 = 2131230833;
    public static final int bg_main_color_23 = 2131230843;
    public static final int bg_main_color_36 = 2131230844;
    /**
     * These eight btn_ fields take the consecutive values 2131230861 to 2131230868. They keep the
     * same alphabetical-then-ascending rule as the rest of the table.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230861;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230862;
    public static final int btn_checkbox_unchecked_mtrl = 2131230863;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230864;
    public static final int btn_radio_off_mtrl = 2131230865;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230866;
    public static final int btn_radio_on_mtrl = 2131230867;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230868;
    /**
     * The names choice, choice_em and choice_en sort in that order and receive 2131230873,
     * 2131230874 and 2131230875. A shorter name that is a prefix of a longer one sorts first and
     * so gets the smaller value.
     */
    public static final int choice = 2131230873;
    public static final int choice_em = 2131230874;
    public static final int choice_en = 2131230875;
    /**
     * After clear at 2131230886 the next value is 2131230907, a step of 21. This shows that nearby
     * names can still hold numbers far apart.
     */
    public static final int clear = 2131230886;
    public static final int design_bottom_navigation_item_background = 2131230907;
    public static final int design_fab_background = 2131230908;
    public static final int design_ic_visibility = 2131230909;
    public static final int design_ic_visibility_off = 2131230910;
    public static final int design_password_eye = 2131230911;
    public static final int design_snackbar_background = 2131230912;
    /**
     * The value 2131230974 is followed by 2131230976, so 2131230975 has no field in this class.
     */
    public static final int edit_cursor_style = 2131230974;
    public static final int empty_no_content = 2131230976;
    /**
     * The ic_ group splits into two consecutive runs: 2131231016 to 2131231021 and 2131231024 to
     * 2131231029. Nothing here is assigned 2131231022 or 2131231023.
     */
    public static final int ic_arrow_down_24dp = 2131231016;
    public static final int ic_calendar_black_24dp = 2131231017;
    public static final int ic_clear_black_24dp = 2131231018;
    public static final int ic_edit_black_24dp = 2131231019;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131231020;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131231021;
    public static final int ic_menu_arrow_down_black_24dp = 2131231024;
    public static final int ic_menu_arrow_up_black_24dp = 2131231025;
    public static final int ic_mtrl_checked_circle = 2131231026;
    public static final int ic_mtrl_chip_checked_black = 2131231027;
    public static final int ic_mtrl_chip_checked_circle = 2131231028;
    public static final int ic_mtrl_chip_close_circle = 2131231029;
    /**
     * These nine mtrl_ fields are consecutive, from 2131231126 to 2131231134.
     */
    public static final int mtrl_dialog_background = 2131231126;
    public static final int mtrl_dropdown_arrow = 2131231127;
    public static final int mtrl_ic_arrow_drop_down = 2131231128;
    public static final int mtrl_ic_arrow_drop_up = 2131231129;
    public static final int mtrl_ic_cancel = 2131231130;
    public static final int mtrl_ic_error = 2131231131;
    public static final int mtrl_popupmenu_background = 2131231132;
    public static final int mtrl_popupmenu_background_dark = 2131231133;
    public static final int mtrl_tabs_default_indicator = 2131231134;
    public static final int navigation_empty_icon = 2131231151;
    /**
     * These twelve notification and notify fields are consecutive, from 2131231157 to 2131231168.
     * Subtracting gives 11, and adding one gives 12, which matches the number of lines.
     */
    public static final int notification_action_background = 2131231157;
    public static final int notification_bg = 2131231158;
    public static final int notification_bg_low = 2131231159;
    public static final int notification_bg_low_normal = 2131231160;
    public static final int notification_bg_low_pressed = 2131231161;
    public static final int notification_bg_normal = 2131231162;
    public static final int notification_bg_normal_pressed = 2131231163;
    public static final int notification_icon_background = 2131231164;
    public static final int notification_template_icon_bg = 2131231165;
    public static final int notification_template_icon_low_bg = 2131231166;
    public static final int notification_tile_bg = 2131231167;
    public static final int notify_panel_notification_icon_bg = 2131231168;
    /**
     * The value here is 2131231261, while search on the next line is 2131231397, a step of 136.
     * This is the widest step in the table.
     */
    public static final int preference_list_divider_material = 2131231261;
    public static final int search = 2131231397;
    /**
     * The selector group holds 2131231411, then 2131231420 and 2131231421. Only the second and
     * third values are adjacent.
     */
    public static final int selector_bg_btn = 2131231411;
    public static final int selector_choice = 2131231420;
    public static final int selector_choice_gray = 2131231421;
    public static final int shape_bg_mine_topbg = 2131231472;
    public static final int shape_bg_topbg_test = 2131231475;
    public static final int shape_mode_background = 2131231496;
    public static final int shape_toorbar_blue = 2131231519;
    public static final int shape_toorbar_edittext = 2131231520;
    /**
     * These three fields are consecutive, from 2131231625 to 2131231627, although the names change
     * prefix partway through.
     */
    public static final int test_custom_background = 2131231625;
    public static final int tooltip_frame_dark = 2131231626;
    public static final int tooltip_frame_light = 2131231627;
    public static final int wifi_no_connect = 2131231697;
    /**
     * This is the largest value in the table. Every field therefore lies between 2131230727 and
     * 2131231701, a span of 974, and all values are positive and well inside the int range.
     */
    public static final int window_splash_bg2 = 2131231701;

    /**
     * The constructor takes no arguments and sets nothing. An instance carries no state, since
     * every field is static.
     */
    public R$drawable() {
    }
}
