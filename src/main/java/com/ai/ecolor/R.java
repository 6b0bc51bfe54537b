package com.ai.ecolor;

public final class R {
  public static final class drawable {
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
    
    public static final int abc_vector_test = 0x7f08005c;
    
    public static final int add_device_bg = 0x7f08005d;
    
    public static final int add_device_bg_black = 0x7f08005e;
    
    public static final int app_main_bg = 0x7f08005f;
    
    public static final int avd_hide_password = 0x7f080060;
    
    public static final int avd_show_password = 0x7f080061;
    
    public static final int back = 0x7f080062;
    
    public static final int banner_circle_normal = 0x7f080063;
    
    public static final int banner_circle_selected = 0x7f080064;
    
    public static final int bedlamp = 0x7f080065;
    
    public static final int bg_6f9aff_a264ff_36 = 0x7f080066;
    
    public static final int bg_999_45 = 0x7f080067;
    
    public static final int bg_app_main_content = 0x7f080068;
    
    public static final int bg_app_main_content_f3f3f3 = 0x7f080069;
    
    public static final int bg_awaken_lamp_top = 0x7f08006a;
    
    public static final int bg_bar_color = 0x7f08006b;
    
    public static final int bg_bfbfbf_36 = 0x7f08006c;
    
    public static final int bg_block_shape = 0x7f08006d;
    
    public static final int bg_card_tip_login = 0x7f08006e;
    
    public static final int bg_dialog_default_white_34 = 0x7f08006f;
    
    public static final int bg_dialog_white_34 = 0x7f080070;
    
    public static final int bg_dialog_white_top_34 = 0x7f080071;
    
    public static final int bg_dynamic_effect_item = 0x7f080072;
    
    public static final int bg_email_preselection = 0x7f080073;
    
    public static final int bg_focus = 0x7f080074;
    
    public static final int bg_group_item = 0x7f080075;
    
    public static final int bg_line_ver = 0x7f080076;
    
    public static final int bg_line_ver_big = 0x7f080077;
    
    public static final int bg_line_ver_black = 0x7f080078;
    
    public static final int bg_line_ver_gray = 0x7f080079;
    
    public static final int bg_login_shape = 0x7f08007a;
    
    public static final int bg_main_color_23 = 0x7f08007b;
    
    public static final int bg_main_color_36 = 0x7f08007c;
    
    public static final int bg_mode_select_23 = 0x7f08007d;
    
    public static final int bg_mode_stand_23 = 0x7f08007e;
    
    public static final int bg_mode_top_close = 0x7f08007f;
    
    public static final int bg_mode_top_open = 0x7f080080;
    
    public static final int bg_music_bottom = 0x7f080081;
    
    public static final int bg_onoff = 0x7f080082;
    
    public static final int bg_shape = 0x7f080083;
    
    public static final int bg_toolbox_dialog = 0x7f080084;
    
    public static final int bg_white_radiuall = 0x7f080085;
    
    public static final int bg_white_radiutop = 0x7f080086;
    
    public static final int bl = 0x7f080087;
    
    public static final int blue_thumb = 0x7f080088;
    
    public static final int blue_track = 0x7f080089;
    
    public static final int bluethooth_on = 0x7f08008a;
    
    public static final int brvah_sample_footer_loading = 0x7f08008b;
    
    public static final int brvah_sample_footer_loading_progress = 0x7f08008c;
    
    public static final int btn_checkbox_checked_mtrl = 0x7f08008d;
    
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008e;
    
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08008f;
    
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080090;
    
    public static final int btn_radio_off_mtrl = 0x7f080091;
    
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080092;
    
    public static final int btn_radio_on_mtrl = 0x7f080093;
    
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080094;
    
    public static final int bulb_close = 0x7f080095;
    
    public static final int bulb_open = 0x7f080096;
    
    public static final int changjing = 0x7f080097;
    
    public static final int changjing_check = 0x7f080098;
    
    public static final int choice = 0x7f080099;
    
    public static final int choice_em = 0x7f08009a;
    
    public static final int choice_en = 0x7f08009b;
    
    public static final int choice_reset = 0x7f08009c;
    
    public static final int choice_square_den = 0x7f08009d;
    
    public static final int choice_square_en = 0x7f08009e;
    
    public static final int choiice_sucess = 0x7f08009f;
    
    public static final int choose_jpg = 0x7f0800a0;
    
    public static final int choose_video = 0x7f0800a1;
    
    public static final int christmas_tree = 0x7f0800a2;
    
    public static final int chuanghu = 0x7f0800a3;
    
    public static final int chuanghu_close = 0x7f0800a4;
    
    public static final int circul_delete = 0x7f0800a5;
    
    public static final int clear = 0x7f0800a6;
    
    public static final int clock = 0x7f0800a7;
    
    public static final int clock_brightness = 0x7f0800a8;
    
    public static final int clock_icon = 0x7f0800a9;
    
    public static final int clock_right = 0x7f0800aa;
    
    public static final int color = 0x7f0800ab;
    
    public static final int color_pan = 0x7f0800ac;
    
    public static final int color_sepan = 0x7f0800ad;
    
    public static final int color_sepan_new = 0x7f0800ae;
    
    public static final int complete = 0x7f0800af;
    
    public static final int complete_white = 0x7f0800b0;
    
    public static final int connect_loading = 0x7f0800b1;
    
    public static final int connect_not_connected = 0x7f0800b2;
    
    public static final int connecting_loading = 0x7f0800b3;
    
    public static final int current_play = 0x7f0800b4;
    
    public static final int custom_color_paint = 0x7f0800b5;
    
    public static final int custom_common = 0x7f0800b6;
    
    public static final int delete = 0x7f0800b7;
    
    public static final int delete_back = 0x7f0800b8;
    
    public static final int delete_black = 0x7f0800b9;
    
    public static final int delete_red = 0x7f0800ba;
    
    public static final int design_bottom_navigation_item_background = 0x7f0800bb;
    
    public static final int design_fab_background = 0x7f0800bc;
    
    public static final int design_ic_visibility = 0x7f0800bd;
    
    public static final int design_ic_visibility_off = 0x7f0800be;
    
    public static final int design_password_eye = 0x7f0800bf;
    
    public static final int design_snackbar_background = 0x7f0800c0;
    
    public static final int device_touch_icons = 0x7f0800c1;
    
    public static final int dialog_delete = 0x7f0800c2;
    
    public static final int diandeng = 0x7f0800c3;
    
    public static final int doodle_back_left = 0x7f0800c4;
    
    public static final int doodle_back_left_disable = 0x7f0800c5;
    
    public static final int doodle_back_right = 0x7f0800c6;
    
    public static final int doodle_back_right_disable = 0x7f0800c7;
    
    public static final int doodle_color = 0x7f0800c8;
    
    public static final int doodle_dele = 0x7f0800c9;
    
    public static final int doodle_dele_disable = 0x7f0800ca;
    
    public static final int doodle_eraser = 0x7f0800cb;
    
    public static final int doodle_eraser_disable = 0x7f0800cc;
    
    public static final int doodle_pen = 0x7f0800cd;
    
    public static final int doodle_pen_disable = 0x7f0800ce;
    
    public static final int down = 0x7f0800cf;
    
    public static final int dy_eff_breathing = 0x7f0800d0;
    
    public static final int dy_eff_default = 0x7f0800d1;
    
    public static final int dy_eff_flowing_water = 0x7f0800d2;
    
    public static final int dy_eff_gradual = 0x7f0800d3;
    
    public static final int dy_eff_horse = 0x7f0800d4;
    
    public static final int dy_eff_mete = 0x7f0800d5;
    
    public static final int dy_eff_rain = 0x7f0800d6;
    
    public static final int dy_eff_skating = 0x7f0800d7;
    
    public static final int dy_eff_stroboscopic = 0x7f0800d8;
    
    public static final int dy_eff_train = 0x7f0800d9;
    
    public static final int dy_eff_wave = 0x7f0800da;
    
    public static final int e0105 = 0x7f0800db;
    
    public static final int e0106 = 0x7f0800dc;
    
    public static final int e0107 = 0x7f0800dd;
    
    public static final int e0108 = 0x7f0800de;
    
    public static final int e0111 = 0x7f0800df;
    
    public static final int e0118 = 0x7f0800e0;
    
    public static final int e0122 = 0x7f0800e1;
    
    public static final int e0123 = 0x7f0800e2;
    
    public static final int e0124 = 0x7f0800e3;
    
    public static final int e0125 = 0x7f0800e4;
    
    public static final int e0126 = 0x7f0800e5;
    
    public static final int e0127 = 0x7f0800e6;
    
    public static final int e0201 = 0x7f0800e7;
    
    public static final int e0301 = 0x7f0800e8;
    
    public static final int e0302 = 0x7f0800e9;
    
    public static final int e0303 = 0x7f0800ea;
    
    public static final int e0401 = 0x7f0800eb;
    
    public static final int e0402 = 0x7f0800ec;
    
    public static final int e0603 = 0x7f0800ed;
    
    public static final int e0604 = 0x7f0800ee;
    
    public static final int e0605 = 0x7f0800ef;
    
    public static final int e0606 = 0x7f0800f0;
    
    public static final int e0707 = 0x7f0800f1;
    
    public static final int e0808 = 0x7f0800f2;
    
    public static final int e0809 = 0x7f0800f3;
    
    public static final int e0909 = 0x7f0800f4;
    
    public static final int e2b66 = 0x7f0800f5;
    
    public static final int e3b67 = 0x7f0800f6;
    
    public static final int e3b68 = 0x7f0800f7;
    
    public static final int e4b08 = 0x7f0800f8;
    
    public static final int e4b09 = 0x7f0800f9;
    
    public static final int e4b66 = 0x7f0800fa;
    
    public static final int e4f01 = 0x7f0800fb;
    
    public static final int e5a01 = 0x7f0800fc;
    
    public static final int edit_bg = 0x7f0800fd;
    
    public static final int edit_cursor_style = 0x7f0800fe;
    
    public static final int empty_drawable = 0x7f0800ff;
    
    public static final int empty_no_content = 0x7f080100;
    
    public static final int exchange = 0x7f080101;
    
    public static final int exchange_tijiao = 0x7f080102;
    
    public static final int exposure = 0x7f080103;
    
    public static final int eye_hide = 0x7f080104;
    
    public static final int eye_show = 0x7f080105;
    
    public static final int eye_show_2 = 0x7f080106;
    
    public static final int fabulous = 0x7f080107;
    
    public static final int fabulous_em = 0x7f080108;
    
    public static final int fm = 0x7f080109;
    
    public static final int gouwuche_blue = 0x7f08010a;
    
    public static final int gouwuche_dark = 0x7f08010b;
    
    public static final int gray_bt_bg = 0x7f08010c;
    
    public static final int gray_thumb = 0x7f08010d;
    
    public static final int gray_time_indicator_bg = 0x7f08010e;
    
    public static final int gray_track = 0x7f08010f;
    
    public static final int group_add_status_comple = 0x7f080110;
    
    public static final int group_add_status_loading = 0x7f080111;
    
    public static final int group_add_status_ref = 0x7f080112;
    
    public static final int group_icon = 0x7f080113;
    
    public static final int group_timing = 0x7f080114;
    
    public static final int gsensor = 0x7f080115;
    
    public static final int gsensor_en = 0x7f080116;
    
    public static final int guid_lower_four = 0x7f080117;
    
    public static final int guid_lower_one = 0x7f080118;
    
    public static final int guid_lower_three = 0x7f080119;
    
    public static final int guid_lower_two = 0x7f08011a;
    
    public static final int guide_five = 0x7f08011b;
    
    public static final int guide_four = 0x7f08011c;
    
    public static final int guide_one = 0x7f08011d;
    
    public static final int guide_three = 0x7f08011e;
    
    public static final int guide_two = 0x7f08011f;
    
    public static final int home_beiijing = 0x7f080120;
    
    public static final int home_bottom_bg = 0x7f080121;
    
    public static final int home_lanya = 0x7f080122;
    
    public static final int home_wifi_close = 0x7f080123;
    
    public static final int home_wifi_open = 0x7f080124;
    
    public static final int hot = 0x7f080125;
    
    public static final int hourglass = 0x7f080126;
    
    public static final int ic_add_image = 0x7f080127;
    
    public static final int ic_arrow_down_24dp = 0x7f080128;
    
    public static final int ic_calendar_black_24dp = 0x7f080129;
    
    public static final int ic_clear_black_24dp = 0x7f08012a;
    
    public static final int ic_edit_black_24dp = 0x7f08012b;
    
    public static final int ic_keyboard_arrow_left_black_24dp = 0x7f08012c;
    
    public static final int ic_keyboard_arrow_right_black_24dp = 0x7f08012d;
    
    public static final int ic_launcher_background = 0x7f08012e;
    
    public static final int ic_launcher_foreground = 0x7f08012f;
    
    public static final int ic_menu_arrow_down_black_24dp = 0x7f080130;
    
    public static final int ic_menu_arrow_up_black_24dp = 0x7f080131;
    
    public static final int ic_mtrl_checked_circle = 0x7f080132;
    
    public static final int ic_mtrl_chip_checked_black = 0x7f080133;
    
    public static final int ic_mtrl_chip_checked_circle = 0x7f080134;
    
    public static final int ic_mtrl_chip_close_circle = 0x7f080135;
    
    public static final int icon_add = 0x7f080136;
    
    public static final int icon_baby = 0x7f080137;
    
    public static final int icon_back = 0x7f080138;
    
    public static final int icon_bell = 0x7f080139;
    
    public static final int icon_ble_three_white = 0x7f08013a;
    
    public static final int icon_color = 0x7f08013b;
    
    public static final int icon_color_disable = 0x7f08013c;
    
    public static final int icon_light = 0x7f08013d;
    
    public static final int icon_more = 0x7f08013e;
    
    public static final int icon_msg = 0x7f08013f;
    
    public static final int icon_profound = 0x7f080140;
    
    public static final int icon_question = 0x7f080141;
    
    public static final int icon_rhythm = 0x7f080142;
    
    public static final int icon_saturation = 0x7f080143;
    
    public static final int icon_selected = 0x7f080144;
    
    public static final int icon_selected_no = 0x7f080145;
    
    public static final int icon_selected_white = 0x7f080146;
    
    public static final int icon_sleep = 0x7f080147;
    
    public static final int icon_sleep_disable = 0x7f080148;
    
    public static final int icon_sleep_moon = 0x7f080149;
    
    public static final int icon_speed = 0x7f08014a;
    
    public static final int icon_timer = 0x7f08014b;
    
    public static final int icon_timer_disable = 0x7f08014c;
    
    public static final int icon_tv = 0x7f08014d;
    
    public static final int img = 0x7f08014e;
    
    public static final int in_process = 0x7f08014f;
    
    public static final int instructions = 0x7f080150;
    
    public static final int jisuhuanhuo = 0x7f080151;
    
    public static final int juggling = 0x7f080152;
    
    public static final int lan = 0x7f080153;
    
    public static final int layer_list_seek_bar_bao_he_background = 0x7f080154;
    
    public static final int layer_list_seek_bar_bao_he_bgx = 0x7f080155;
    
    public static final int layer_list_seek_bar_blue_background = 0x7f080156;
    
    public static final int layer_list_seek_bar_blue_bg = 0x7f080157;
    
    public static final int layer_list_seek_bar_bluewhite_bg = 0x7f080158;
    
    public static final int layer_list_seek_bar_leng_ruan_background = 0x7f080159;
    
    public static final int layer_list_seek_bar_ming_du_background = 0x7f08015a;
    
    public static final int layer_list_seek_bar_origin_bg = 0x7f08015b;
    
    public static final int layer_list_seek_bar_segment_background = 0x7f08015c;
    
    public static final int layer_list_seek_bar_tv_bg = 0x7f08015d;
    
    public static final int layer_list_seek_bar_white_background = 0x7f08015e;
    
    public static final int layer_list_seek_bar_white_background_ffd800 = 0x7f08015f;
    
    public static final int layer_list_seek_bar_white_background_main_color = 0x7f080160;
    
    public static final int layer_list_seek_bar_white_bg = 0x7f080161;
    
    public static final int layer_list_tab_indicator = 0x7f080162;
    
    public static final int left_pressed_blue_selector = 0x7f080163;
    
    public static final int left_pressed_selector = 0x7f080164;
    
    public static final int light = 0x7f080165;
    
    public static final int light_switch_thumb = 0x7f080166;
    
    public static final int light_swtich_track = 0x7f080167;
    
    public static final int light_turn_off = 0x7f080168;
    
    public static final int light_white = 0x7f080169;
    
    public static final int link = 0x7f08016a;
    
    public static final int link_right = 0x7f08016b;
    
    public static final int linkage = 0x7f08016c;
    
    public static final int location = 0x7f08016d;
    
    public static final int lock = 0x7f08016e;
    
    public static final int login_register_background = 0x7f08016f;
    
    public static final int logo_text = 0x7f080170;
    
    public static final int main_switch_thumb = 0x7f080171;
    
    public static final int main_swtich_track = 0x7f080172;
    
    public static final int mine_about = 0x7f080173;
    
    public static final int mine_answer = 0x7f080174;
    
    public static final int mine_bg = 0x7f080175;
    
    public static final int mine_com_question = 0x7f080176;
    
    public static final int mine_email = 0x7f080177;
    
    public static final int mine_exchange = 0x7f080178;
    
    public static final int mine_issuea = 0x7f080179;
    
    public static final int mine_preview = 0x7f08017a;
    
    public static final int mine_question = 0x7f08017b;
    
    public static final int mine_theme = 0x7f08017c;
    
    public static final int mine_user_bg = 0x7f08017d;
    
    public static final int mode_anticlockwise = 0x7f080181;
    
    public static final int mode_bg_control = 0x7f080182;
    
    public static final int mode_bg_set = 0x7f080183;
    
    public static final int mode_bg_shape = 0x7f080184;
    
    public static final int mode_camera = 0x7f080185;
    
    public static final int mode_camera_color = 0x7f080186;
    
    public static final int mode_clockwise = 0x7f080187;
    
    public static final int mode_color = 0x7f080188;
    
    public static final int mode_down = 0x7f080189;
    
    public static final int mode_flicker = 0x7f08018a;
    
    public static final int mode_open = 0x7f08018b;
    
    public static final int mode_subsection = 0x7f08018c;
    
    public static final int mode_timmer_control = 0x7f08018d;
    
    public static final int mode_tv = 0x7f08018e;
    
    public static final int mode_up = 0x7f08018f;
    
    public static final int model_tv_close = 0x7f080190;
    
    public static final int model_tv_open = 0x7f080191;
    
    public static final int moon_close = 0x7f080192;
    
    public static final int moon_light = 0x7f080193;
    
    public static final int moon_open = 0x7f080194;
    
    public static final int msg_edit = 0x7f080195;
    
    public static final int mtrl_dialog_background = 0x7f080196;
    
    public static final int mtrl_dropdown_arrow = 0x7f080197;
    
    public static final int mtrl_ic_arrow_drop_down = 0x7f080198;
    
    public static final int mtrl_ic_arrow_drop_up = 0x7f080199;
    
    public static final int mtrl_ic_cancel = 0x7f08019a;
    
    public static final int mtrl_ic_error = 0x7f08019b;
    
    public static final int mtrl_popupmenu_background = 0x7f08019c;
    
    public static final int mtrl_popupmenu_background_dark = 0x7f08019d;
    
    public static final int mtrl_tabs_default_indicator = 0x7f08019e;
    
    public static final int multicolor = 0x7f08019f;
    
    public static final int multicolor2 = 0x7f0801a0;
    
    public static final int music = 0x7f0801a1;
    
    public static final int music_default = 0x7f0801a2;
    
    public static final int music_last = 0x7f0801a3;
    
    public static final int music_next = 0x7f0801a4;
    
    public static final int music_pause = 0x7f0801a5;
    
    public static final int music_play = 0x7f0801a6;
    
    public static final int music_sequential_cycle = 0x7f0801a7;
    
    public static final int music_sequential_play = 0x7f0801a8;
    
    public static final int music_single_play = 0x7f0801a9;
    
    public static final int music_single_tune = 0x7f0801aa;
    
    public static final int music_song_choosing = 0x7f0801ab;
    
    public static final int music_voice = 0x7f0801ac;
    
    public static final int myissue = 0x7f0801ad;
    
    public static final int myissue_beiijing = 0x7f0801ae;
    
    public static final int navigation_empty_icon = 0x7f0801af;
    
    public static final int new_sepan = 0x7f0801b0;
    
    public static final int new_version = 0x7f0801b1;
    
    public static final int night_light = 0x7f0801b2;
    
    public static final int no_content = 0x7f0801b3;
    
    public static final int nodata_available = 0x7f0801b4;
    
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
    
    public static final int ota_view_bg = 0x7f0801c1;
    
    public static final int oval_light = 0x7f0801c2;
    
    public static final int pearl_close = 0x7f0801c3;
    
    public static final int pearl_open = 0x7f0801c4;
    
    public static final int pencil = 0x7f0801c5;
    
    public static final int personal = 0x7f0801c6;
    
    public static final int personal_blue = 0x7f0801c7;
    
    public static final int picture_album_bg = 0x7f0801c8;
    
    public static final int picture_anim_progress = 0x7f0801c9;
    
    public static final int picture_audio_placeholder = 0x7f0801ca;
    
    public static final int picture_btn_bottom_selector = 0x7f0801cb;
    
    public static final int picture_btn_left_bottom_selector = 0x7f0801cc;
    
    public static final int picture_btn_left_false = 0x7f0801cd;
    
    public static final int picture_btn_left_true = 0x7f0801ce;
    
    public static final int picture_btn_music_shape = 0x7f0801cf;
    
    public static final int picture_btn_right_bottom_selector = 0x7f0801d0;
    
    public static final int picture_btn_right_false = 0x7f0801d1;
    
    public static final int picture_btn_right_true = 0x7f0801d2;
    
    public static final int picture_check_green = 0x7f0801d3;
    
    public static final int picture_checkbox_num_selector = 0x7f0801d4;
    
    public static final int picture_checkbox_selector = 0x7f0801d5;
    
    public static final int picture_dialog_custom_bg = 0x7f0801d6;
    
    public static final int picture_dialog_shadow = 0x7f0801d7;
    
    public static final int picture_gif_tag = 0x7f0801d8;
    
    public static final int picture_ic_camera = 0x7f0801d9;
    
    public static final int picture_ic_flash_auto = 0x7f0801da;
    
    public static final int picture_ic_flash_off = 0x7f0801db;
    
    public static final int picture_ic_flash_on = 0x7f0801dc;
    
    public static final int picture_icon_arrow_down = 0x7f0801dd;
    
    public static final int picture_icon_arrow_up = 0x7f0801de;
    
    public static final int picture_icon_audio = 0x7f0801df;
    
    public static final int picture_icon_audio_bg = 0x7f0801e0;
    
    public static final int picture_icon_back = 0x7f0801e1;
    
    public static final int picture_icon_back_arrow = 0x7f0801e2;
    
    public static final int picture_icon_black_delete = 0x7f0801e3;
    
    public static final int picture_icon_blue_org_normal = 0x7f0801e4;
    
    public static final int picture_icon_camera = 0x7f0801e5;
    
    public static final int picture_icon_check = 0x7f0801e6;
    
    public static final int picture_icon_checked = 0x7f0801e7;
    
    public static final int picture_icon_close = 0x7f0801e8;
    
    public static final int picture_icon_data_error = 0x7f0801e9;
    
    public static final int picture_icon_def = 0x7f0801ea;
    
    public static final int picture_icon_def_qq = 0x7f0801eb;
    
    public static final int picture_icon_delete = 0x7f0801ec;
    
    public static final int picture_icon_delete_photo = 0x7f0801ed;
    
    public static final int picture_icon_editor = 0x7f0801ee;
    
    public static final int picture_icon_grey_org_normal = 0x7f0801ef;
    
    public static final int picture_icon_more = 0x7f0801f0;
    
    public static final int picture_icon_no_data = 0x7f0801f1;
    
    public static final int picture_icon_orange_arrow_down = 0x7f0801f2;
    
    public static final int picture_icon_orange_arrow_up = 0x7f0801f3;
    
    public static final int picture_icon_org_normal = 0x7f0801f4;
    
    public static final int picture_icon_org_selected = 0x7f0801f5;
    
    public static final int picture_icon_placeholder = 0x7f0801f6;
    
    public static final int picture_icon_progress = 0x7f0801f7;
    
    public static final int picture_icon_sel = 0x7f0801f8;
    
    public static final int picture_icon_sel_qq = 0x7f0801f9;
    
    public static final int picture_icon_shadow_bg = 0x7f0801fa;
    
    public static final int picture_icon_video = 0x7f0801fb;
    
    public static final int picture_icon_video_play = 0x7f0801fc;
    
    public static final int picture_icon_warning = 0x7f0801fd;
    
    public static final int picture_icon_wechat_check = 0x7f0801fe;
    
    public static final int picture_icon_wechat_down = 0x7f0801ff;
    
    public static final int picture_icon_wechat_up = 0x7f080200;
    
    public static final int picture_image_placeholder = 0x7f080201;
    
    public static final int picture_item_select_bg = 0x7f080202;
    
    public static final int picture_layer_progress = 0x7f080203;
    
    public static final int picture_num_oval = 0x7f080204;
    
    public static final int picture_num_oval_blue = 0x7f080205;
    
    public static final int picture_num_oval_blue_def = 0x7f080206;
    
    public static final int picture_orange_oval = 0x7f080207;
    
    public static final int picture_original_blue_checkbox = 0x7f080208;
    
    public static final int picture_original_checkbox = 0x7f080209;
    
    public static final int picture_original_wechat_checkbox = 0x7f08020a;
    
    public static final int picture_original_wechat_normal = 0x7f08020b;
    
    public static final int picture_original_wechat_selected = 0x7f08020c;
    
    public static final int picture_preview_gallery_border_bg = 0x7f08020d;
    
    public static final int picture_sb_thumb = 0x7f08020e;
    
    public static final int picture_seek_bar_thumb_normal = 0x7f08020f;
    
    public static final int picture_seek_bar_thumb_pressed = 0x7f080210;
    
    public static final int picture_send_button_bg = 0x7f080211;
    
    public static final int picture_send_button_default_bg = 0x7f080212;
    
    public static final int picture_view_normal = 0x7f080213;
    
    public static final int picture_view_press = 0x7f080214;
    
    public static final int picture_wechat_num_oval_normal = 0x7f080215;
    
    public static final int picture_wechat_num_oval_selected = 0x7f080216;
    
    public static final int picture_wechat_num_selector = 0x7f080217;
    
    public static final int picture_wechat_select_cb = 0x7f080218;
    
    public static final int placeholder_erro_video = 0x7f080219;
    
    public static final int placeholder_photo = 0x7f08021a;
    
    public static final int placeholder_video = 0x7f08021b;
    
    public static final int play = 0x7f08021c;
    
    public static final int preference_list_divider_material = 0x7f08021d;
    
    public static final int program_bg_normal = 0x7f08021e;
    
    public static final int progress_button = 0x7f08021f;
    
    public static final int progressbar = 0x7f080220;
    
    public static final int qichedengdai = 0x7f080221;
    
    public static final int question = 0x7f080222;
    
    public static final int question_group = 0x7f080223;
    
    public static final int question_mark = 0x7f080224;
    
    public static final int question_version_lower = 0x7f080225;
    
    public static final int quick = 0x7f080226;
    
    public static final int refresh_blue = 0x7f080227;
    
    public static final int release = 0x7f080228;
    
    public static final int right_normal_blue_selector = 0x7f080229;
    
    public static final int right_normal_selector = 0x7f08022a;
    
    public static final int rotate_process_loading = 0x7f08022b;
    
    public static final int saturation = 0x7f08022c;
    
    public static final int sb_hue_progress = 0x7f08022d;
    
    public static final int sb_lightness = 0x7f08022e;
    
    public static final int sb_lightness_progress = 0x7f08022f;
    
    public static final int scan_nodevice = 0x7f080230;
    
    public static final int scanning = 0x7f080231;
    
    public static final int scence_default = 0x7f080232;
    
    public static final int scenes_aurora = 0x7f080233;
    
    public static final int scenes_aurora_e5a01 = 0x7f080234;
    
    public static final int scenes_automatic = 0x7f080235;
    
    public static final int scenes_automatic_no_change = 0x7f080236;
    
    public static final int scenes_autumn = 0x7f080237;
    
    public static final int scenes_bangong = 0x7f080238;
    
    public static final int scenes_bangong_no_choose = 0x7f080239;
    
    public static final int scenes_bingxueshijie = 0x7f08023a;
    
    public static final int scenes_bingxueshijie_e4b66 = 0x7f08023b;
    
    public static final int scenes_bingxueshijie_no_choose = 0x7f08023c;
    
    public static final int scenes_block = 0x7f08023d;
    
    public static final int scenes_block_e4b66 = 0x7f08023e;
    
    public static final int scenes_block_e5a01 = 0x7f08023f;
    
    public static final int scenes_caihong = 0x7f080240;
    
    public static final int scenes_caihong_e4b66 = 0x7f080241;
    
    public static final int scenes_caihong_no_choose = 0x7f080242;
    
    public static final int scenes_casual = 0x7f080243;
    
    public static final int scenes_chasing = 0x7f080244;
    
    public static final int scenes_chasing_e4b66 = 0x7f080245;
    
    public static final int scenes_christmas_tree = 0x7f080246;
    
    public static final int scenes_christmas_tree_e5a01 = 0x7f080247;
    
    public static final int scenes_dangsedonghua = 0x7f080248;
    
    public static final int scenes_dangsedonghua_no_choose = 0x7f080249;
    
    public static final int scenes_default = 0x7f08024a;
    
    public static final int scenes_dream = 0x7f08024b;
    
    public static final int scenes_dream_e4b66 = 0x7f08024c;
    
    public static final int scenes_dream_no_choose = 0x7f08024d;
    
    public static final int scenes_duocairensheng = 0x7f08024e;
    
    public static final int scenes_duocairensheng_no_choose = 0x7f08024f;
    
    public static final int scenes_duosedonghua = 0x7f080250;
    
    public static final int scenes_duosedonghua_no_choose = 0x7f080251;
    
    public static final int scenes_fire = 0x7f080252;
    
    public static final int scenes_fire_e4b66 = 0x7f080253;
    
    public static final int scenes_fire_no_choose = 0x7f080254;
    
    public static final int scenes_firefly = 0x7f080255;
    
    public static final int scenes_forset = 0x7f080256;
    
    public static final int scenes_forset_e5a01 = 0x7f080257;
    
    public static final int scenes_glowworm = 0x7f080258;
    
    public static final int scenes_glowworm_e5a01 = 0x7f080259;
    
    public static final int scenes_goldfish = 0x7f08025a;
    
    public static final int scenes_goldfish_e5a01 = 0x7f08025b;
    
    public static final int scenes_gunball = 0x7f08025c;
    
    public static final int scenes_gunball_e4b66 = 0x7f08025d;
    
    public static final int scenes_gunball_no_choose = 0x7f08025e;
    
    public static final int scenes_haiyang = 0x7f08025f;
    
    public static final int scenes_haiyang_e4b66 = 0x7f080260;
    
    public static final int scenes_haiyang_no_choose = 0x7f080261;
    
    public static final int scenes_home = 0x7f080262;
    
    public static final int scenes_home_e4b66 = 0x7f080263;
    
    public static final int scenes_home_e5a02 = 0x7f080264;
    
    public static final int scenes_home_no_choose = 0x7f080265;
    
    public static final int scenes_huoli = 0x7f080266;
    
    public static final int scenes_huoli_no_choose = 0x7f080267;
    
    public static final int scenes_huxi = 0x7f080268;
    
    public static final int scenes_huxi_no_choose = 0x7f080269;
    
    public static final int scenes_kaleidoscope = 0x7f08026a;
    
    public static final int scenes_kandianying = 0x7f08026b;
    
    public static final int scenes_kandianying_no_choose = 0x7f08026c;
    
    public static final int scenes_langman = 0x7f08026d;
    
    public static final int scenes_langman_mask = 0x7f08026e;
    
    public static final int scenes_langman_no_choose = 0x7f08026f;
    
    public static final int scenes_leisure = 0x7f080270;
    
    public static final int scenes_meet = 0x7f080271;
    
    public static final int scenes_meet_e4b66 = 0x7f080272;
    
    public static final int scenes_meteor = 0x7f080273;
    
    public static final int scenes_meteor_e4b66 = 0x7f080274;
    
    public static final int scenes_meteor_e5a01 = 0x7f080275;
    
    public static final int scenes_meteor_no_choose = 0x7f080276;
    
    public static final int scenes_mist = 0x7f080277;
    
    public static final int scenes_mist_e5a01 = 0x7f080278;
    
    public static final int scenes_moonlight = 0x7f080279;
    
    public static final int scenes_moonlight_e4b66 = 0x7f08027a;
    
    public static final int scenes_moonlight_no_choose = 0x7f08027b;
    
    public static final int scenes_night = 0x7f08027c;
    
    public static final int scenes_petal = 0x7f08027d;
    
    public static final int scenes_quwen = 0x7f08027e;
    
    public static final int scenes_quwen_e4b66 = 0x7f08027f;
    
    public static final int scenes_quwen_no_choose = 0x7f080280;
    
    public static final int scenes_rainbow = 0x7f080281;
    
    public static final int scenes_rainbow_2 = 0x7f080282;
    
    public static final int scenes_rainbow_2_e4b66 = 0x7f080283;
    
    public static final int scenes_rainbow_no_choose = 0x7f080284;
    
    public static final int scenes_shanshuo = 0x7f080285;
    
    public static final int scenes_shanshuo_no_choose = 0x7f080286;
    
    public static final int scenes_sos = 0x7f080287;
    
    public static final int scenes_sos_e4b66 = 0x7f080288;
    
    public static final int scenes_sos_no_choose = 0x7f080289;
    
    public static final int scenes_spiral_lighting = 0x7f08028a;
    
    public static final int scenes_spiral_lighting_e4b66 = 0x7f08028b;
    
    public static final int scenes_spiral_lighting_no_choose = 0x7f08028c;
    
    public static final int scenes_spring = 0x7f08028d;
    
    public static final int scenes_starry_sky = 0x7f08028e;
    
    public static final int scenes_starry_sky_e4b66 = 0x7f08028f;
    
    public static final int scenes_starry_sky_no_choose = 0x7f080290;
    
    public static final int scenes_sun = 0x7f080291;
    
    public static final int scenes_sun_e4b66 = 0x7f080292;
    
    public static final int scenes_sunrise = 0x7f080293;
    
    public static final int scenes_sunset_glow = 0x7f080294;
    
    public static final int scenes_test = 0x7f080295;
    
    public static final int scenes_test_no_choose = 0x7f080296;
    
    public static final int scenes_waves_ripple = 0x7f080297;
    
    public static final int scenes_wenxinzhijia = 0x7f080298;
    
    public static final int scenes_wenxinzhijia_no_choose = 0x7f080299;
    
    public static final int scenes_xray = 0x7f08029a;
    
    public static final int scenes_xray_e5a01 = 0x7f08029b;
    
    public static final int scenes_youxi = 0x7f08029c;
    
    public static final int scenes_youxi_no_change = 0x7f08029d;
    
    public static final int scenes_yuedu = 0x7f08029e;
    
    public static final int scenes_yuedu_e4b09 = 0x7f08029f;
    
    public static final int scenes_yuedu_no_choose = 0x7f0802a0;
    
    public static final int scenes_yuehui = 0x7f0802a1;
    
    public static final int scenes_yuehui_no_choose = 0x7f0802a2;
    
    public static final int scenes_zhuguang = 0x7f0802a3;
    
    public static final int scenes_zhuguang_no_choose = 0x7f0802a4;
    
    public static final int search = 0x7f0802a5;
    
    public static final int search_blue = 0x7f0802a6;
    
    public static final int search_no_device_bg = 0x7f0802a7;
    
    public static final int search_view_bg = 0x7f0802a8;
    
    public static final int search_white = 0x7f0802a9;
    
    public static final int seekbar_thumb_blue = 0x7f0802aa;
    
    public static final int seekbar_thumb_origin = 0x7f0802ab;
    
    public static final int seekbar_white_origin = 0x7f0802ac;
    
    public static final int sehuan = 0x7f0802ad;
    
    public static final int select = 0x7f0802ae;
    
    public static final int select_cb = 0x7f0802af;
    
    public static final int select_rg_left_temperature = 0x7f0802b0;
    
    public static final int select_rg_right_temperature = 0x7f0802b1;
    
    public static final int select_rg_temperature_textcolor = 0x7f0802b2;
    
    public static final int selector_bg_btn = 0x7f0802b3;
    
    public static final int selector_bg_mode = 0x7f0802b4;
    
    public static final int selector_bg_scene_chosse = 0x7f0802b5;
    
    public static final int selector_changjing_kandianying = 0x7f0802b6;
    
    public static final int selector_changjing_langman = 0x7f0802b7;
    
    public static final int selector_changjing_shanshuo = 0x7f0802b8;
    
    public static final int selector_changjing_yuehui = 0x7f0802b9;
    
    public static final int selector_changjing_zhuguang = 0x7f0802ba;
    
    public static final int selector_chioce_sucess_reset = 0x7f0802bb;
    
    public static final int selector_choice = 0x7f0802bc;
    
    public static final int selector_choice_gray = 0x7f0802bd;
    
    public static final int selector_chosse_square = 0x7f0802be;
    
    public static final int selector_defult_radio = 0x7f0802bf;
    
    public static final int selector_doodle_back_left = 0x7f0802c0;
    
    public static final int selector_doodle_back_right = 0x7f0802c1;
    
    public static final int selector_doodle_dele = 0x7f0802c2;
    
    public static final int selector_doodle_eraser = 0x7f0802c3;
    
    public static final int selector_doodle_pen = 0x7f0802c4;
    
    public static final int selector_eye = 0x7f0802c5;
    
    public static final int selector_fabulous = 0x7f0802c6;
    
    public static final int selector_icon_baby = 0x7f0802c7;
    
    public static final int selector_icon_color = 0x7f0802c8;
    
    public static final int selector_icon_hourglass = 0x7f0802c9;
    
    public static final int selector_icon_selected = 0x7f0802ca;
    
    public static final int selector_icon_sleep = 0x7f0802cb;
    
    public static final int selector_icon_timer = 0x7f0802cc;
    
    public static final int selector_light_switch = 0x7f0802cd;
    
    public static final int selector_list_popmenu = 0x7f0802ce;
    
    public static final int selector_menu_gouwuche = 0x7f0802cf;
    
    public static final int selector_menu_shequ = 0x7f0802d0;
    
    public static final int selector_menu_shouye = 0x7f0802d1;
    
    public static final int selector_menu_wode = 0x7f0802d2;
    
    public static final int selector_mode_changjing = 0x7f0802d3;
    
    public static final int selector_mode_color = 0x7f0802d4;
    
    public static final int selector_mode_gsensor = 0x7f0802d5;
    
    public static final int selector_mode_music = 0x7f0802d6;
    
    public static final int selector_mode_top = 0x7f0802d7;
    
    public static final int selector_password_show_hide_switch = 0x7f0802d8;
    
    public static final int selector_shape_circle = 0x7f0802d9;
    
    public static final int selector_shape_corner = 0x7f0802da;
    
    public static final int selector_switch = 0x7f0802db;
    
    public static final int selector_tab_radio_grey_group_text = 0x7f0802dc;
    
    public static final int selector_tab_radio_group = 0x7f0802dd;
    
    public static final int selector_tab_radio_group_text = 0x7f0802de;
    
    public static final int selector_tab_radio_group_text_color = 0x7f0802df;
    
    public static final int selector_tv_model = 0x7f0802e0;
    
    public static final int selector_week_check = 0x7f0802e1;
    
    public static final int selector_week_text_color = 0x7f0802e2;
    
    public static final int selector_wifi = 0x7f0802e3;
    
    public static final int sensitivity = 0x7f0802e4;
    
    public static final int sepan = 0x7f0802e5;
    
    public static final int sepan_last = 0x7f0802e6;
    
    public static final int set_up = 0x7f0802e7;
    
    public static final int settled = 0x7f0802e8;
    
    public static final int sexiang_tuoyuan = 0x7f0802e9;
    
    public static final int shake = 0x7f0802ea;
    
    public static final int shape_bg_account_center = 0x7f0802eb;
    
    public static final int shape_bg_group_top = 0x7f0802ec;
    
    public static final int shape_bg_group_top_grey = 0x7f0802ed;
    
    public static final int shape_bg_mine_persson_data = 0x7f0802ee;
    
    public static final int shape_bg_mine_topb_bottom_radiu = 0x7f0802ef;
    
    public static final int shape_bg_mine_topbg = 0x7f0802f0;
    
    public static final int shape_bg_scene_choose = 0x7f0802f1;
    
    public static final int shape_bg_top_left_right = 0x7f0802f2;
    
    public static final int shape_bg_topbg_test = 0x7f0802f3;
    
    public static final int shape_ble_device_item_background = 0x7f0802f4;
    
    public static final int shape_blue_round_corner = 0x7f0802f5;
    
    public static final int shape_blue_week_bg = 0x7f0802f6;
    
    public static final int shape_circle_10 = 0x7f0802f7;
    
    public static final int shape_circle_20 = 0x7f0802f8;
    
    public static final int shape_circle_get = 0x7f0802f9;
    
    public static final int shape_circle_red = 0x7f0802fa;
    
    public static final int shape_circle_show = 0x7f0802fb;
    
    public static final int shape_circul_blue_shadow = 0x7f0802fc;
    
    public static final int shape_corner_10 = 0x7f0802fd;
    
    public static final int shape_corner_10_f0 = 0x7f0802fe;
    
    public static final int shape_corner_10_f6f6f6 = 0x7f0802ff;
    
    public static final int shape_corner_20 = 0x7f080300;
    
    public static final int shape_corner_23_e6e6e6 = 0x7f080301;
    
    public static final int shape_corner_d4d4d4_20 = 0x7f080302;
    
    public static final int shape_corner_d4d4d4_30 = 0x7f080303;
    
    public static final int shape_dialog_sure_bottom = 0x7f080304;
    
    public static final int shape_gray_week_bg = 0x7f080305;
    
    public static final int shape_imagepreview = 0x7f080306;
    
    public static final int shape_login_sync = 0x7f080307;
    
    public static final int shape_mode_background = 0x7f080308;
    
    public static final int shape_my_color_choose = 0x7f080309;
    
    public static final int shape_my_color_choose_grey_radius = 0x7f08030a;
    
    public static final int shape_my_color_choose_white_radius = 0x7f08030b;
    
    public static final int shape_my_color_gray_radius = 0x7f08030c;
    
    public static final int shape_my_color_white = 0x7f08030d;
    
    public static final int shape_my_color_white_def_radius = 0x7f08030e;
    
    public static final int shape_on_off = 0x7f08030f;
    
    public static final int shape_oval_thumb = 0x7f080310;
    
    public static final int shape_oval_thumb_32 = 0x7f080311;
    
    public static final int shape_photosandvideo = 0x7f080312;
    
    public static final int shape_rectangle_black_round_corner = 0x7f080313;
    
    public static final int shape_rectangle_pop_blue_round_corner = 0x7f080314;
    
    public static final int shape_rectangle_pop_white = 0x7f080315;
    
    public static final int shape_rectangle_pop_white_round_corner = 0x7f080316;
    
    public static final int shape_rectangle_round_all_blue = 0x7f080317;
    
    public static final int shape_rectangle_round_all_grey = 0x7f080318;
    
    public static final int shape_rectangle_round_all_red = 0x7f080319;
    
    public static final int shape_stroke_button_background = 0x7f08031a;
    
    public static final int shape_stroke_button_background_red = 0x7f08031b;
    
    public static final int shape_stroke_light_group_background = 0x7f08031c;
    
    public static final int shape_tab_radio_button_checked_background = 0x7f08031d;
    
    public static final int shape_tab_radio_button_not_check_background = 0x7f08031e;
    
    public static final int shape_toorbar_blue = 0x7f08031f;
    
    public static final int shape_toorbar_edittext = 0x7f080320;
    
    public static final int shape_video_preview = 0x7f080321;
    
    public static final int shape_viewpager_normal_dot = 0x7f080322;
    
    public static final int shape_viewpager_select_dot = 0x7f080323;
    
    public static final int shape_white_button_background = 0x7f080324;
    
    public static final int shape_white_long_button_background = 0x7f080325;
    
    public static final int shequ_blue = 0x7f080326;
    
    public static final int shequ_dark = 0x7f080327;
    
    public static final int shouye_blue = 0x7f080328;
    
    public static final int shouye_dark = 0x7f080329;
    
    public static final int skip_to = 0x7f08032a;
    
    public static final int speed = 0x7f08032b;
    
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
    
    public static final int ssdk_oks_ptr_ptr = 0x7f08037d;
    
    public static final int stand_alone = 0x7f080381;
    
    public static final int standard = 0x7f080382;
    
    public static final int submit = 0x7f080383;
    
    public static final int switch_close = 0x7f080384;
    
    public static final int switch_en = 0x7f080385;
    
    public static final int switch_off = 0x7f080386;
    
    public static final int switch_open = 0x7f080387;
    
    public static final int system_recommend = 0x7f080388;
    
    public static final int test_custom_background = 0x7f080389;
    
    public static final int tooltip_frame_dark = 0x7f08038a;
    
    public static final int tooltip_frame_light = 0x7f08038b;
    
    public static final int top_question = 0x7f08038c;
    
    public static final int tv_model = 0x7f08038d;
    
    public static final int ucrop_crop = 0x7f08038e;
    
    public static final int ucrop_gif_bg = 0x7f08038f;
    
    public static final int ucrop_ic_angle = 0x7f080390;
    
    public static final int ucrop_ic_crop = 0x7f080391;
    
    public static final int ucrop_ic_crop_unselected = 0x7f080392;
    
    public static final int ucrop_ic_cross = 0x7f080393;
    
    public static final int ucrop_ic_default_video = 0x7f080394;
    
    public static final int ucrop_ic_done = 0x7f080395;
    
    public static final int ucrop_ic_next = 0x7f080396;
    
    public static final int ucrop_ic_reset = 0x7f080397;
    
    public static final int ucrop_ic_rotate = 0x7f080398;
    
    public static final int ucrop_ic_rotate_unselected = 0x7f080399;
    
    public static final int ucrop_ic_scale = 0x7f08039a;
    
    public static final int ucrop_ic_scale_unselected = 0x7f08039b;
    
    public static final int ucrop_oval_true = 0x7f08039c;
    
    public static final int ucrop_rotate = 0x7f08039d;
    
    public static final int ucrop_scale = 0x7f08039e;
    
    public static final int ucrop_shadow_upside = 0x7f08039f;
    
    public static final int ucrop_vector_ic_crop = 0x7f0803a0;
    
    public static final int ucrop_vector_loader = 0x7f0803a1;
    
    public static final int ucrop_vector_loader_animated = 0x7f0803a2;
    
    public static final int ucrop_wrapper_controls_shape = 0x7f0803a3;
    
    public static final int unlock = 0x7f0803a4;
    
    public static final int update_progressbar_color = 0x7f0803a5;
    
    public static final int user_head = 0x7f0803a6;
    
    public static final int version_update = 0x7f0803a7;
    
    public static final int video_back = 0x7f0803a8;
    
    public static final int video_backward_icon = 0x7f0803a9;
    
    public static final int video_brightness_6_white_36dp = 0x7f0803aa;
    
    public static final int video_click_error_selector = 0x7f0803ab;
    
    public static final int video_click_pause_selector = 0x7f0803ac;
    
    public static final int video_click_play_selector = 0x7f0803ad;
    
    public static final int video_dialog_progress = 0x7f0803ae;
    
    public static final int video_dialog_progress_bg = 0x7f0803af;
    
    public static final int video_drawseek_pro = 0x7f0803b0;
    
    public static final int video_enlarge = 0x7f0803b1;
    
    public static final int video_error_normal = 0x7f0803b2;
    
    public static final int video_error_pressed = 0x7f0803b3;
    
    public static final int video_forward_icon = 0x7f0803b4;
    
    public static final int video_jump_btn_bg = 0x7f0803b5;
    
    public static final int video_loading = 0x7f0803b6;
    
    public static final int video_loading_bg = 0x7f0803b7;
    
    public static final int video_pause_normal = 0x7f0803b8;
    
    public static final int video_pause_pressed = 0x7f0803b9;
    
    public static final int video_play_normal = 0x7f0803ba;
    
    public static final int video_play_pressed = 0x7f0803bb;
    
    public static final int video_progress = 0x7f0803bc;
    
    public static final int video_seek_progress = 0x7f0803bd;
    
    public static final int video_seek_thumb = 0x7f0803be;
    
    public static final int video_seek_thumb_normal = 0x7f0803bf;
    
    public static final int video_seek_thumb_pressed = 0x7f0803c0;
    
    public static final int video_shrink = 0x7f0803c1;
    
    public static final int video_small_close = 0x7f0803c2;
    
    public static final int video_title_bg = 0x7f0803c3;
    
    public static final int video_volume_icon = 0x7f0803c4;
    
    public static final int video_volume_progress_bg = 0x7f0803c5;
    
    public static final int wakeup_alarm = 0x7f0803c6;
    
    public static final int wakeup_night = 0x7f0803c7;
    
    public static final int wakeup_sun = 0x7f0803c8;
    
    public static final int wentifankui = 0x7f0803c9;
    
    public static final int white_blue_round_bt_bg = 0x7f0803ca;
    
    public static final int white_pink_thumb = 0x7f0803cb;
    
    public static final int white_thumb = 0x7f0803cc;
    
    public static final int white_track = 0x7f0803cd;
    
    public static final int wifi_disenable = 0x7f0803ce;
    
    public static final int wifi_enable = 0x7f0803cf;
    
    public static final int wifi_light = 0x7f0803d0;
    
    public static final int wifi_no_connect = 0x7f0803d1;
    
    public static final int wifi_on = 0x7f0803d2;
    
    public static final int wifi_scan = 0x7f0803d3;
    
    public static final int window_splash_bg = 0x7f0803d4;
    
    public static final int window_splash_bg2 = 0x7f0803d5;
    
    public static final int wisdom_desk_lamp = 0x7f0803d6;
    
    public static final int wode_blue = 0x7f0803d7;
    
    public static final int wode_dark = 0x7f0803d8;
    
    public static final int xuanchuantu = 0x7f0803d9;
    
    public static final int yanse = 0x7f0803da;
    
    public static final int yanse_check = 0x7f0803db;
    
    public static final int yinyue = 0x7f0803dc;
    
    public static final int yinyue_check = 0x7f0803dd;
    
    public static final int yunguangdeng_close = 0x7f0803de;
    
    public static final int yunguangdeng_open = 0x7f0803df;
    
    public static final int zombie = 0x7f0803e0;
    
    public static final int zxl_flashlight_off = 0x7f0803e1;
    
    public static final int zxl_flashlight_on = 0x7f0803e2;
    
    public static final int zxl_flashlight_selector = 0x7f0803e3;
  }
}
