package com.ai.ecolor.apk;

public final class R {
  public static final class mipmap {
    public static final int business = 0x7f0e0000;

    public static final int business_1 = 0x7f0e0001;

    public static final int business_2 = 0x7f0e0002;

    public static final int business_3 = 0x7f0e0003;

    public static final int business_4 = 0x7f0e0004;

    public static final int children = 0x7f0e0005;

    public static final int children_gray = 0x7f0e0006;

    public static final int combined_shape = 0x7f0e0007;

    public static final int home_bottom_bg = 0x7f0e0008;

    public static final int ic_delete = 0x7f0e0009;

    public static final int ic_email = 0x7f0e000a;

    public static final int ic_eye = 0x7f0e000b;

    public static final int ic_eye_hide = 0x7f0e000c;

    public static final int ic_launcher = 0x7f0e000d;

    public static final int ic_launcher_round = 0x7f0e000e;

    public static final int ic_lock = 0x7f0e000f;

    public static final int ic_logo = 0x7f0e0010;

    public static final int ic_new_logo = 0x7f0e0011;

    public static final int ic_password_hide = 0x7f0e0012;

    public static final int ic_password_show = 0x7f0e0013;

    public static final int ic_slider = 0x7f0e0014;

    public static final int icon_absorbed = 0x7f0e0015;

    public static final int icon_add_one = 0x7f0e0016;

    public static final int icon_add_two = 0x7f0e0017;

    public static final int icon_add_two_white = 0x7f0e0018;

    public static final int icon_agreement = 0x7f0e0019;

    public static final int icon_auto = 0x7f0e001a;

    public static final int icon_back = 0x7f0e001b;

    public static final int icon_banben = 0x7f0e001c;

    public static final int icon_bigger_logo = 0x7f0e001d;

    public static final int icon_ble_one = 0x7f0e001e;

    public static final int icon_ble_two = 0x7f0e001f;

    public static final int icon_blue_white = 0x7f0e0020;

    public static final int icon_book = 0x7f0e0021;

    public static final int icon_book_gray = 0x7f0e0022;

    public static final int icon_brightness = 0x7f0e0023;

    public static final int icon_camera_color = 0x7f0e0024;

    public static final int icon_camera_color_get = 0x7f0e0025;

    public static final int icon_change = 0x7f0e0026;

    public static final int icon_chart = 0x7f0e0027;

    public static final int icon_close = 0x7f0e0028;

    public static final int icon_collection = 0x7f0e0029;

    public static final int icon_color_auto = 0x7f0e002a;

    public static final int icon_color_matching = 0x7f0e002b;

    public static final int icon_community = 0x7f0e002c;

    public static final int icon_demo = 0x7f0e002d;

    public static final int icon_disconnect = 0x7f0e002e;

    public static final int icon_down = 0x7f0e002f;

    public static final int icon_drawing_board = 0x7f0e0030;

    public static final int icon_dui = 0x7f0e0031;

    public static final int icon_email = 0x7f0e0032;

    public static final int icon_fine_tuning = 0x7f0e0033;

    public static final int icon_gary_right = 0x7f0e0034;

    public static final int icon_goto = 0x7f0e0035;

    public static final int icon_goto_other = 0x7f0e0036;

    public static final int icon_gray_left = 0x7f0e0037;

    public static final int icon_grey_goto = 0x7f0e0038;

    public static final int icon_guanyu = 0x7f0e0039;

    public static final int icon_guanzhu = 0x7f0e003a;

    public static final int icon_hardware_color = 0x7f0e003b;

    public static final int icon_help = 0x7f0e003c;

    public static final int icon_home = 0x7f0e003d;

    public static final int icon_hourglass = 0x7f0e003e;

    public static final int icon_hourglass_disable = 0x7f0e003f;

    public static final int icon_left = 0x7f0e0040;

    public static final int icon_light = 0x7f0e0041;

    public static final int icon_light_belt = 0x7f0e0042;

    public static final int icon_light_close = 0x7f0e0043;

    public static final int icon_light_close_choose = 0x7f0e0044;

    public static final int icon_light_value = 0x7f0e0045;

    public static final int icon_line_chart_white = 0x7f0e0046;

    public static final int icon_loading = 0x7f0e0047;

    public static final int icon_logo = 0x7f0e0048;

    public static final int icon_logo_name = 0x7f0e0049;

    public static final int icon_logo_name_white = 0x7f0e004a;

    public static final int icon_logo_only_name = 0x7f0e004b;

    public static final int icon_mobile = 0x7f0e004c;

    public static final int icon_mobile_wifi = 0x7f0e004d;

    public static final int icon_mode = 0x7f0e004e;

    public static final int icon_more = 0x7f0e004f;

    public static final int icon_music = 0x7f0e0050;

    public static final int icon_mutile_color = 0x7f0e0051;

    public static final int icon_mv = 0x7f0e0052;

    public static final int icon_my = 0x7f0e0053;

    public static final int icon_no_collection = 0x7f0e0054;

    public static final int icon_other_scene = 0x7f0e0055;

    public static final int icon_pailie = 0x7f0e0056;

    public static final int icon_pic = 0x7f0e0057;

    public static final int icon_pingfen = 0x7f0e0058;

    public static final int icon_pop_delete = 0x7f0e0059;

    public static final int icon_pop_edit = 0x7f0e005a;

    public static final int icon_pop_rename = 0x7f0e005b;

    public static final int icon_queding = 0x7f0e005c;

    public static final int icon_question = 0x7f0e005d;

    public static final int icon_record = 0x7f0e005e;

    public static final int icon_refresh = 0x7f0e005f;

    public static final int icon_rest = 0x7f0e0060;

    public static final int icon_rest_gray = 0x7f0e0061;

    public static final int icon_right = 0x7f0e0062;

    public static final int icon_saturation = 0x7f0e0063;

    public static final int icon_scan = 0x7f0e0064;

    public static final int icon_scene = 0x7f0e0065;

    public static final int icon_sensitivity = 0x7f0e0066;

    public static final int icon_setting = 0x7f0e0067;

    public static final int icon_share = 0x7f0e0068;

    public static final int icon_shopping = 0x7f0e0069;

    public static final int icon_shupai = 0x7f0e006a;

    public static final int icon_speed = 0x7f0e006b;

    public static final int icon_switch = 0x7f0e006c;

    public static final int icon_time_clock = 0x7f0e006d;

    public static final int icon_timer_brightness = 0x7f0e006e;

    public static final int icon_tips = 0x7f0e006f;

    public static final int icon_up = 0x7f0e0070;

    public static final int icon_user_head = 0x7f0e0071;

    public static final int icon_vip = 0x7f0e0072;

    public static final int icon_wancheng = 0x7f0e0073;

    public static final int icon_wenti = 0x7f0e0074;

    public static final int icon_white_down = 0x7f0e0075;

    public static final int icon_white_up = 0x7f0e0076;

    public static final int icon_yinsi = 0x7f0e0077;

    public static final int icon_zhuti = 0x7f0e0078;

    public static final int location = 0x7f0e0079;

    public static final int moon_segmented_guide1 = 0x7f0e007a;

    public static final int moon_segmented_guide2 = 0x7f0e007b;

    public static final int power_charge = 0x7f0e007c;

    public static final int power_high = 0x7f0e007d;

    public static final int power_low = 0x7f0e007e;

    public static final int power_mid = 0x7f0e007f;

    public static final int seekbar_tag_blue = 0x7f0e0080;

    public static final int seekbar_tag_write = 0x7f0e0081;

    public static final int seekbar_tag_yellow = 0x7f0e0082;

    public static final int segmented_guide1 = 0x7f0e0083;

    public static final int segmented_guide2 = 0x7f0e0084;

    public static final int share_close = 0x7f0e0085;

    public static final int share_tip = 0x7f0e0086;

    public static final int shebei = 0x7f0e0087;

    public static final int string_symbol = 0x7f0e0088;

  }

  public static final class navigation {
    public static final int mobile_navigation = 0x7f0f0000;

  }

  public static final class plurals {
    public static final int mtrl_badge_content_description = 0x7f100000;

  }

  public static final class raw {
    public static final int keep = 0x7f110000;

    public static final int picture_music = 0x7f110001;

    public static final int zxl_beep = 0x7f110002;

  }

  public static final class xml {
    public static final int file_paths = 0x7f150000;

    public static final int network_security_config = 0x7f150001;

    public static final int standalone_badge = 0x7f150002;

    public static final int standalone_badge_gravity_bottom_end = 0x7f150003;

    public static final int standalone_badge_gravity_bottom_start = 0x7f150004;

    public static final int standalone_badge_gravity_top_start = 0x7f150005;

  }
}
