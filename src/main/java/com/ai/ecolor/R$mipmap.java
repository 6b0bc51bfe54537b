/*
 * Holds the integer resource IDs of the app's mipmap images as compile-time constants, one public
 * static final field per image, so Java code can name an image by field instead of by raw number.
 * The class has no methods and no state beyond these constants. Each value follows the Android
 * resource ID layout: a package byte, a type byte and a 16-bit entry index. Every field here
 * shares package byte 0x7F and type byte 0x0E, and the entry index runs from 0 to 136 in the order
 * the fields are listed.
 */
package com.ai.ecolor;

/**
 * Every field is a static final int with a constant initializer, so the Java compiler copies the
 * value into each class that reads it. A changed value therefore only reaches callers that are
 * recompiled against this class.
 */
public final class R$mipmap {
    /**
     * This is entry index 0 of the mipmap type: 2131623936 is 0x7F0E0000. The next field,
     * 2131623937, is 0x7F0E0001, so each following field adds one to the entry index.
     */
    public static final int business = 2131623936;
    public static final int business_1 = 2131623937;
    public static final int business_2 = 2131623938;
    public static final int business_3 = 2131623939;
    public static final int business_4 = 2131623940;
    public static final int children = 2131623941;
    public static final int children_gray = 2131623942;
    public static final int combined_shape = 2131623943;
    public static final int home_bottom_bg = 2131623944;
    public static final int ic_delete = 2131623945;
    public static final int ic_email = 2131623946;
    public static final int ic_eye = 2131623947;
    public static final int ic_eye_hide = 2131623948;
    /**
     * ic_launcher and ic_launcher_round hold distinct IDs, entries 13 and 14 (0x7F0E000D and
     * 0x7F0E000E), so each names its own image resource.
     */
    public static final int ic_launcher = 2131623949;
    public static final int ic_launcher_round = 2131623950;
    public static final int ic_lock = 2131623951;
    public static final int ic_logo = 2131623952;
    public static final int ic_new_logo = 2131623953;
    public static final int ic_password_hide = 2131623954;
    public static final int ic_password_show = 2131623955;
    public static final int ic_slider = 2131623956;
    /**
     * The fields from here through icon_zhuti share the icon_ prefix and take entries 21 to 120.
     * The whole list is in ascending name order, and the IDs rise by one in that same order, so
     * ic_ entries come before icon_ entries because the underscore sorts before the letter o.
     */
    public static final int icon_absorbed = 2131623957;
    public static final int icon_add_one = 2131623958;
    public static final int icon_add_two = 2131623959;
    public static final int icon_add_two_white = 2131623960;
    public static final int icon_agreement = 2131623961;
    public static final int icon_auto = 2131623962;
    public static final int icon_back = 2131623963;
    public static final int icon_banben = 2131623964;
    public static final int icon_bigger_logo = 2131623965;
    public static final int icon_ble_one = 2131623966;
    public static final int icon_ble_two = 2131623967;
    public static final int icon_blue_white = 2131623968;
    public static final int icon_book = 2131623969;
    public static final int icon_book_gray = 2131623970;
    public static final int icon_brightness = 2131623971;
    public static final int icon_camera_color = 2131623972;
    public static final int icon_camera_color_get = 2131623973;
    public static final int icon_change = 2131623974;
    public static final int icon_chart = 2131623975;
    public static final int icon_close = 2131623976;
    public static final int icon_collection = 2131623977;
    public static final int icon_color_auto = 2131623978;
    public static final int icon_color_matching = 2131623979;
    public static final int icon_community = 2131623980;
    public static final int icon_demo = 2131623981;
    public static final int icon_disconnect = 2131623982;
    public static final int icon_down = 2131623983;
    public static final int icon_drawing_board = 2131623984;
    public static final int icon_dui = 2131623985;
    public static final int icon_email = 2131623986;
    public static final int icon_fine_tuning = 2131623987;
    public static final int icon_gary_right = 2131623988;
    public static final int icon_goto = 2131623989;
    public static final int icon_goto_other = 2131623990;
    public static final int icon_gray_left = 2131623991;
    public static final int icon_grey_goto = 2131623992;
    public static final int icon_guanyu = 2131623993;
    public static final int icon_guanzhu = 2131623994;
    public static final int icon_hardware_color = 2131623995;
    public static final int icon_help = 2131623996;
    public static final int icon_home = 2131623997;
    public static final int icon_hourglass = 2131623998;
    public static final int icon_hourglass_disable = 2131623999;
    public static final int icon_left = 2131624000;
    public static final int icon_light = 2131624001;
    public static final int icon_light_belt = 2131624002;
    public static final int icon_light_close = 2131624003;
    public static final int icon_light_close_choose = 2131624004;
    public static final int icon_light_value = 2131624005;
    public static final int icon_line_chart_white = 2131624006;
    public static final int icon_loading = 2131624007;
    public static final int icon_logo = 2131624008;
    public static final int icon_logo_name = 2131624009;
    public static final int icon_logo_name_white = 2131624010;
    public static final int icon_logo_only_name = 2131624011;
    public static final int icon_mobile = 2131624012;
    public static final int icon_mobile_wifi = 2131624013;
    public static final int icon_mode = 2131624014;
    public static final int icon_more = 2131624015;
    public static final int icon_music = 2131624016;
    public static final int icon_mutile_color = 2131624017;
    public static final int icon_mv = 2131624018;
    public static final int icon_my = 2131624019;
    public static final int icon_no_collection = 2131624020;
    public static final int icon_other_scene = 2131624021;
    public static final int icon_pailie = 2131624022;
    public static final int icon_pic = 2131624023;
    public static final int icon_pingfen = 2131624024;
    public static final int icon_pop_delete = 2131624025;
    public static final int icon_pop_edit = 2131624026;
    public static final int icon_pop_rename = 2131624027;
    public static final int icon_queding = 2131624028;
    public static final int icon_question = 2131624029;
    public static final int icon_record = 2131624030;
    public static final int icon_refresh = 2131624031;
    public static final int icon_rest = 2131624032;
    public static final int icon_rest_gray = 2131624033;
    public static final int icon_right = 2131624034;
    public static final int icon_saturation = 2131624035;
    public static final int icon_scan = 2131624036;
    public static final int icon_scene = 2131624037;
    public static final int icon_sensitivity = 2131624038;
    public static final int icon_setting = 2131624039;
    public static final int icon_share = 2131624040;
    public static final int icon_shopping = 2131624041;
    public static final int icon_shupai = 2131624042;
    public static final int icon_speed = 2131624043;
    public static final int icon_switch = 2131624044;
    public static final int icon_time_clock = 2131624045;
    public static final int icon_timer_brightness = 2131624046;
    public static final int icon_tips = 2131624047;
    public static final int icon_up = 2131624048;
    public static final int icon_user_head = 2131624049;
    public static final int icon_vip = 2131624050;
    public static final int icon_wancheng = 2131624051;
    public static final int icon_wenti = 2131624052;
    public static final int icon_white_down = 2131624053;
    public static final int icon_white_up = 2131624054;
    public static final int icon_yinsi = 2131624055;
    public static final int icon_zhuti = 2131624056;
    /**
     * After the icon_ block the entries continue at 121 with location, so the numbering has no
     * gaps between prefix groups.
     */
    public static final int location = 2131624057;
    public static final int moon_segmented_guide1 = 2131624058;
    public static final int moon_segmented_guide2 = 2131624059;
    /**
     * The four power_ IDs run from 124 to 127 in name order (charge, high, low, mid), so comparing
     * these IDs numerically gives alphabetical order, not any level order the words might suggest.
     */
    public static final int power_charge = 2131624060;
    public static final int power_high = 2131624061;
    public static final int power_low = 2131624062;
    public static final int power_mid = 2131624063;
    /**
     * The seekbar_tag_ fields take entries 128 to 130 in name order (blue, write, yellow), so
     * their numeric order follows the names as written.
     */
    public static final int seekbar_tag_blue = 2131624064;
    public static final int seekbar_tag_write = 2131624065;
    public static final int seekbar_tag_yellow = 2131624066;
    public static final int segmented_guide1 = 2131624067;
    public static final int segmented_guide2 = 2131624068;
    public static final int share_close = 2131624069;
    public static final int share_tip = 2131624070;
    public static final int shebei = 2131624071;
    /**
     * This is the last entry, index 136 (0x7F0E0088), which makes 137 mipmap fields in all,
     * entries 0 to 136 with no gaps.
     */
    public static final int string_symbol = 2131624072;
}
