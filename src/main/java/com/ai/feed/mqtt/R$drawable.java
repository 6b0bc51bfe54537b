/*
 * Holds a fixed table of named int constants, one per drawable name, which other code reads by
 * name instead of by literal number. The class has no methods and no mutable state. Every field is
 * a static final int with a constant initializer, so Java treats each one as a compile-time
 * constant: it is copied into any class that references it, and it can be used as a switch case
 * label. Values rise strictly from the top of the table to the bottom, so no two names share a
 * number, although some runs of numbers between groups are skipped.
 */
package com.ai.feed.mqtt;

/**
 * Declared final so no subclass can extend the table or hide its fields with same-named ones. All
 * fields are static, so callers never need an instance. Because the values are inlined into
 * referencing classes, changing a number here reaches those classes only after they are recompiled
 * too.
 */
public final class R$drawable {
    /**
     * Opens the longest unbroken run in the table. The 86 constants from here through
     * abc_vector_test take every value from 2131230727 to 2131230812, each exactly one above the
     * previous, in the same order as their names sort alphabetically.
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
    /**
     * Ends the first run at 2131230812. The next constant is 2131230816, so 2131230813 through
     * 2131230815 belong to no name in this table.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * These two form a pair at 2131230816 and 2131230817. Code that compares these ids only needs
     * to know the two numbers differ, which the strictly rising order guarantees.
     */
    public static final int avd_hide_password = 2131230816;
    public static final int avd_show_password = 2131230817;
    /**
     * Eight consecutive values, 2131230861 to 2131230868, cover the checkbox and radio entries.
     * Each resting-state entry is followed by its transition entry, so the numbers alternate
     * between the two kinds.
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
     * Six consecutive values from 2131230907 to 2131230912. The run starts 39 above the previous
     * constant, 2131230868.
     */
    public static final int design_bottom_navigation_item_background = 2131230907;
    public static final int design_fab_background = 2131230908;
    public static final int design_ic_visibility = 2131230909;
    public static final int design_ic_visibility_off = 2131230910;
    public static final int design_password_eye = 2131230911;
    public static final int design_snackbar_background = 2131230912;
    /**
     * Begins 34 constants whose values are consecutive, 2131230939 through 2131230972, even though
     * their names skip. For example, e0108 is 2131230942 and the next name, e0111, is 2131230943.
     * Code must never compute one of these ids from another by arithmetic on the name; it has to
     * look each up by its field.
     */
    public static final int e0105 = 2131230939;
    public static final int e0106 = 2131230940;
    public static final int e0107 = 2131230941;
    public static final int e0108 = 2131230942;
    public static final int e0111 = 2131230943;
    public static final int e0118 = 2131230944;
    public static final int e0122 = 2131230945;
    public static final int e0123 = 2131230946;
    public static final int e0124 = 2131230947;
    public static final int e0125 = 2131230948;
    public static final int e0126 = 2131230949;
    public static final int e0127 = 2131230950;
    public static final int e0201 = 2131230951;
    public static final int e0301 = 2131230952;
    public static final int e0302 = 2131230953;
    public static final int e0303 = 2131230954;
    public static final int e0401 = 2131230955;
    public static final int e0402 = 2131230956;
    public static final int e0603 = 2131230957;
    public static final int e0604 = 2131230958;
    public static final int e0605 = 2131230959;
    public static final int e0606 = 2131230960;
    public static final int e0707 = 2131230961;
    public static final int e0808 = 2131230962;
    public static final int e0809 = 2131230963;
    public static final int e0909 = 2131230964;
    public static final int e2b66 = 2131230965;
    public static final int e3b67 = 2131230966;
    public static final int e3b68 = 2131230967;
    public static final int e4b08 = 2131230968;
    public static final int e4b09 = 2131230969;
    public static final int e4b66 = 2131230970;
    public static final int e4f01 = 2131230971;
    /**
     * Last of the 34-entry run at 2131230972. The table resumes 45 higher, at 2131231017.
     */
    public static final int e5a01 = 2131230972;
    /**
     * Five consecutive values, 2131231017 to 2131231021. The following group starts at 2131231024,
     * so 2131231022 and 2131231023 belong to no name here.
     */
    public static final int ic_calendar_black_24dp = 2131231017;
    public static final int ic_clear_black_24dp = 2131231018;
    public static final int ic_edit_black_24dp = 2131231019;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131231020;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131231021;
    /**
     * Six consecutive values, 2131231024 to 2131231029. The arrow, checked and chip entries
     * continue without a gap inside this run.
     */
    public static final int ic_menu_arrow_down_black_24dp = 2131231024;
    public static final int ic_menu_arrow_up_black_24dp = 2131231025;
    public static final int ic_mtrl_checked_circle = 2131231026;
    public static final int ic_mtrl_chip_checked_black = 2131231027;
    public static final int ic_mtrl_chip_checked_circle = 2131231028;
    public static final int ic_mtrl_chip_close_circle = 2131231029;
    /**
     * Nine consecutive values from 2131231126 to 2131231134, all under the mtrl_ prefix. The light
     * and dark popup-menu backgrounds sit next to each other at 2131231132 and 2131231133.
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
    /**
     * Stands alone at 2131231151, with no neighbouring value in this table on either side.
     */
    public static final int navigation_empty_icon = 2131231151;
    /**
     * Twelve consecutive values, 2131231157 to 2131231168, hold the notification-related entries.
     * The run ends with notify_panel_notification_icon_bg.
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
     * Stands alone at 2131231496, well above the previous constant, 2131231168.
     */
    public static final int shape_mode_background = 2131231496;
    /**
     * The last three values, 2131231625 to 2131231627, are consecutive. tooltip_frame_light holds
     * the largest number in the table, and it still fits comfortably within the int range.
     */
    public static final int test_custom_background = 2131231625;
    public static final int tooltip_frame_dark = 2131231626;
    public static final int tooltip_frame_light = 2131231627;
}
