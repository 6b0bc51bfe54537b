/*
 * Maps identifier names to fixed int values, one public static final field per name, so other code
 * can name a view or tag key instead of writing its number. The class holds no methods and no
 * mutable state; every value is a compile-time constant set in its declaration. The numbers rise
 * in the character-code order of the names: names starting with a capital letter come first, then
 * names starting with an underscore, then lowercase ones. The sequence has gaps, so no code should
 * walk from one identifier to another by adding to its value.
 */
package com.ai.ecolor;

/**
 * Final and without a declared constructor, so Java supplies a public no-argument constructor but
 * no subclass can exist. Nothing here needs an instance: every member is static and final, and
 * each is read as a plain int. Because the fields cannot be reassigned and hold primitives, every
 * reader on any thread sees the same values from the start.
 */
public final class R$id {
  /**
   * The first and smallest value in the class. Ordering by character code explains why this
   * uppercase name sorts ahead of the lowercase names. For example, BOTTOM_END 2131296257 <
   * Translate 2131296278 < _dtConnectFail 2131296279 < aatSearch 2131296313, because 'T' (0x54) <
   * '_' (0x5F) < 'a' (0x61).
   */
  public static final int BOTTOM_END = 2131296257;
  
  public static final int BOTTOM_START = 2131296258;
  
  /**
   * These four BaseQuickAdapter_* fields hold consecutive values, 2131296259 through 2131296262.
   * Their names end in _support, but nothing in this class shows how they are used, so treat them
   * only as distinct int keys.
   */
  public static final int BaseQuickAdapter_databinding_support = 2131296259;
  
  public static final int BaseQuickAdapter_dragging_support = 2131296260;
  
  public static final int BaseQuickAdapter_swiping_support = 2131296261;
  
  public static final int BaseQuickAdapter_viewholder_support = 2131296262;
  
  /**
   * No field here holds 2131296263 or 2131296264. The value before this one is
   * BaseQuickAdapter_viewholder_support at 2131296262, so the step to FixedBehind is 3, not 1.
   * Code that tries to find a neighbour by computing value + 1 would land on a number no field
   * names.
   */
  public static final int FixedBehind = 2131296265;
  
  public static final int FixedFront = 2131296266;
  
  /**
   * MatchLayout is 2131296268 while FixedFront is 2131296266, so 2131296267 has no name in this
   * class. The same kind of gap appears again between NO_DEBUG 2131296269 and SHOW_ALL 2131296271.
   */
  public static final int MatchLayout = 2131296268;
  
  public static final int NO_DEBUG = 2131296269;
  
  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take consecutive values 2131296271 to 2131296273 because
   * their names sort next to each other, not because the code sets up any link between them. If
   * code needs a fixed order among them, it has to list them explicitly.
   */
  public static final int SHOW_ALL = 2131296271;
  
  public static final int SHOW_PATH = 2131296272;
  
  public static final int SHOW_PROGRESS = 2131296273;
  
  public static final int Scale = 2131296275;
  
  public static final int TOP_END = 2131296276;
  
  public static final int TOP_START = 2131296277;
  
  public static final int Translate = 2131296278;
  
  /**
   * Names starting with an underscore sort between the uppercase block and the lowercase block,
   * since '_' falls between 'Z' and 'a' in character code. This field and the ones after it up to
   * _view (2131296312) form one contiguous run of numbers.
   */
  public static final int _dtConnectFail = 2131296279;
  
  public static final int _dtConnectSucess = 2131296280;
  
  public static final int _dtNoSupport = 2131296281;
  
  public static final int _iv = 2131296282;
  
  /**
   * _ivAdd (2131296283) and ivAdd (2131296867) are separate fields with unrelated values; the
   * leading underscore is part of the identifier. If one is used where the other was meant, the
   * code compiles cleanly but refers to a different number.
   */
  public static final int _ivAdd = 2131296283;
  
  public static final int _ivIcon = 2131296284;
  
  public static final int _ivLight = 2131296285;
  
  public static final int _ivSensitivity = 2131296286;
  
  public static final int _ivTip = 2131296287;
  
  public static final int _ivWfif = 2131296288;
  
  public static final int _tvCommon = 2131296289;
  
  public static final int _tvConnecting = 2131296290;
  
  public static final int _tvDeviceTypeName = 2131296291;
  
  public static final int _tvGroupTitle = 2131296292;
  
  public static final int _tvHint = 2131296293;
  
  /**
   * _tvHint2_4hg (2131296294) and _tvHint24hg (2131296295) differ only by one underscore yet hold
   * different values. Swapping them compiles without error, so a reference to either one should be
   * checked character by character.
   */
  public static final int _tvHint2_4hg = 2131296294;
  
  public static final int _tvHint24hg = 2131296295;
  
  public static final int _tvHint5g = 2131296296;
  
  /**
   * _tvHw 2131296297 and tvHw 2131297806 are distinct constants, just as _tvUUID 2131296303 and
   * tvUUID 2131297837 are. A prefix underscore always yields a separate identifier here, never an
   * alias.
   */
  public static final int _tvHw = 2131296297;
  
  /**
   * The spelling Sensitibity appears in several names (_tvSensitibity, sbSensitibity,
   * tvSensitibityValue, tv_sensitibity_value), and Sensitivity appears in others (sb_sensitivity,
   * tv_sensitivity_value). The two spellings name different fields, so a search for one spelling
   * will not find the other.
   */
  public static final int _tvSensitibity = 2131296298;
  
  public static final int _tvSpeed = 2131296299;
  
  public static final int _tvSw = 2131296300;
  
  public static final int _tvTip = 2131296301;
  
  public static final int _tvTitle = 2131296302;
  
  /**
   * _tvUUID sits at 2131296303, next to its underscore neighbours, while tvUUID sits much later at
   * 2131297837 among the lowercase names. The numeric distance between the two says nothing about
   * how the fields relate.
   */
  public static final int _tvUUID = 2131296303;
  
  public static final int _tvWifiPass = 2131296304;
  
  public static final int _tvWifiSetting = 2131296305;
  
  public static final int _tvbaohe = 2131296306;
  
  public static final int _vDeviceTypeLine = 2131296307;
  
  public static final int _vHwLine = 2131296308;
  
  public static final int _vLine = 2131296309;
  
  public static final int _vUUIDLine = 2131296310;
  
  public static final int _vWifiSettingLine = 2131296311;
  
  /**
   * _view, at 2131296312, ends the underscore block, and aatSearch follows at 2131296313 with no
   * gap. From here on, names start with a lowercase letter and keep rising in character-code
   * order.
   */
  public static final int _view = 2131296312;
  
  public static final int aatSearch = 2131296313;
  
  public static final int about_agreement = 2131296314;
  
  public static final int about_follow = 2131296315;
  
  public static final int about_logo = 2131296316;
  
  public static final int about_logo_text = 2131296317;
  
  public static final int about_pingfen = 2131296318;
  
  public static final int about_version = 2131296319;
  
  public static final int about_yinse = 2131296320;
  
  public static final int accelerate = 2131296321;
  
  public static final int accessibility_action_clickable_span = 2131296322;
  
  /**
   * The accessibility_custom_action_N values follow text order, not numeric order: _0 =
   * 2131296323, _1 = 2131296324, _10 = 2131296325 … _19 = 2131296334, _2 = 2131296335. A value
   * therefore cannot be computed as _0 plus N; for N = 2 that gives 2131296325, which is _10.
   */
  public static final int accessibility_custom_action_0 = 2131296323;
  
  public static final int accessibility_custom_action_1 = 2131296324;
  
  public static final int accessibility_custom_action_10 = 2131296325;
  
  public static final int accessibility_custom_action_11 = 2131296326;
  
  public static final int accessibility_custom_action_12 = 2131296327;
  
  public static final int accessibility_custom_action_13 = 2131296328;
  
  public static final int accessibility_custom_action_14 = 2131296329;
  
  public static final int accessibility_custom_action_15 = 2131296330;
  
  public static final int accessibility_custom_action_16 = 2131296331;
  
  public static final int accessibility_custom_action_17 = 2131296332;
  
  public static final int accessibility_custom_action_18 = 2131296333;
  
  public static final int accessibility_custom_action_19 = 2131296334;
  
  /**
   * accessibility_custom_action_2 is 2131296335, not 2131296325, because _10 through _19 sort
   * ahead of it. Any lookup from an index to one of these constants needs an explicit table built
   * from the named fields.
   */
  public static final int accessibility_custom_action_2 = 2131296335;
  
  public static final int accessibility_custom_action_20 = 2131296336;
  
  public static final int accessibility_custom_action_21 = 2131296337;
  
  public static final int accessibility_custom_action_22 = 2131296338;
  
  public static final int accessibility_custom_action_23 = 2131296339;
  
  public static final int accessibility_custom_action_24 = 2131296340;
  
  public static final int accessibility_custom_action_25 = 2131296341;
  
  public static final int accessibility_custom_action_26 = 2131296342;
  
  public static final int accessibility_custom_action_27 = 2131296343;
  
  public static final int accessibility_custom_action_28 = 2131296344;
  
  public static final int accessibility_custom_action_29 = 2131296345;
  
  /**
   * accessibility_custom_action_3 is 2131296346, after _20 through _29 at 2131296336–2131296345.
   * The same pattern places _30 and _31 at 2131296347 and 2131296348, before _4 at 2131296349.
   */
  public static final int accessibility_custom_action_3 = 2131296346;
  
  public static final int accessibility_custom_action_30 = 2131296347;
  
  public static final int accessibility_custom_action_31 = 2131296348;
  
  public static final int accessibility_custom_action_4 = 2131296349;
  
  public static final int accessibility_custom_action_5 = 2131296350;
  
  public static final int accessibility_custom_action_6 = 2131296351;
  
  public static final int accessibility_custom_action_7 = 2131296352;
  
  public static final int accessibility_custom_action_8 = 2131296353;
  
  /**
   * accessibility_custom_action_9 at 2131296354 is the largest of the thirty-two
   * accessibility_custom_action fields, which run from _0 to _31. Its value is the highest only
   * because "9" sorts last as text.
   */
  public static final int accessibility_custom_action_9 = 2131296354;
  
  /**
   * Compile-time constants such as these are copied into each class that reads them when that
   * class is compiled. If a value here changes, any class compiled against the old value keeps the
   * old number until it is compiled again.
   */
  public static final int account_email = 2131296355;
  
  public static final int account_email_text = 2131296356;
  
  public static final int account_li = 2131296357;
  
  public static final int account_logout = 2131296358;
  
  public static final int account_reset_password = 2131296359;
  
  /**
   * action0 (2131296360) sorts before action_bar (2131296361) because '0' (0x30) has a lower
   * character code than '_' (0x5F).
   */
  public static final int action0 = 2131296360;
  
  public static final int action_bar = 2131296361;
  
  public static final int action_bar_activity_content = 2131296362;
  
  public static final int action_bar_container = 2131296363;
  
  public static final int action_bar_root = 2131296364;
  
  public static final int action_bar_spinner = 2131296365;
  
  public static final int action_bar_subtitle = 2131296366;
  
  public static final int action_bar_title = 2131296367;
  
  public static final int action_container = 2131296368;
  
  public static final int action_context_bar = 2131296369;
  
  public static final int action_divider = 2131296370;
  
  public static final int action_image = 2131296371;
  
  public static final int action_menu_divider = 2131296372;
  
  public static final int action_menu_presenter = 2131296373;
  
  public static final int action_mode_bar = 2131296374;
  
  public static final int action_mode_bar_stub = 2131296375;
  
  public static final int action_mode_close_button = 2131296376;
  
  public static final int action_text = 2131296377;
  
  public static final int actions = 2131296378;
  
  public static final int activity_chooser_view_content = 2131296379;
  
  public static final int ad_full_id = 2131296380;
  
  public static final int ad_small_id = 2131296381;
  
  public static final int ad_time = 2131296382;
  
  /**
   * add is 2131296383 and all is 2131296388. No field here holds 2131296389, so animateToEnd
   * follows at 2131296390 after a gap of one.
   */
  public static final int add = 2131296383;
  
  public static final int add_device_list = 2131296384;
  
  public static final int add_device_type_list = 2131296385;
  
  public static final int alertTitle = 2131296386;
  
  public static final int aligned = 2131296387;
  
  /**
   * all and the four names between add and all take consecutive numbers. Consecutive values come
   * only from names sorting next to each other; a gap can open between any two neighbours, as it
   * does right after this field.
   */
  public static final int all = 2131296388;
  
  public static final int animateToEnd = 2131296390;
  
  public static final int animateToStart = 2131296391;
  
  public static final int app_video_brightness = 2131296392;
  
  public static final int app_video_brightness_box = 2131296393;
  
  public static final int app_video_brightness_icon = 2131296394;
  
  public static final int asConfigured = 2131296395;
  
  public static final int async = 2131296396;
  
  public static final int auto = 2131296397;
  
  public static final int autoComplete = 2131296398;
  
  public static final int autoCompleteToEnd = 2131296399;
  
  public static final int autoCompleteToStart = 2131296400;
  
  public static final int back = 2131296401;
  
  public static final int back_img = 2131296402;
  
  public static final int back_tiny = 2131296403;
  
  public static final int banner = 2131296404;
  
  public static final int bannerImages = 2131296405;
  
  public static final int banner_data_key = 2131296406;
  
  /**
   * banner_pos_key is 2131296407 and the next field, baseline, is 2131296409, so 2131296408 has no
   * name here. Two numbers are skipped right after baseline too, since bind_device_commit_bt is
   * 2131296412.
   */
  public static final int banner_pos_key = 2131296407;
  
  public static final int baseline = 2131296409;
  
  /**
   * The five bind_device_* fields run consecutively from 2131296412 to 2131296416. The missing
   * 2131296410 and 2131296411 show that the first member of a group need not follow its
   * predecessor by one.
   */
  public static final int bind_device_commit_bt = 2131296412;
  
  public static final int bind_device_info_layout = 2131296413;
  
  public static final int bind_device_name_close = 2131296414;
  
  public static final int bind_device_name_et = 2131296415;
  
  public static final int bind_device_name_title = 2131296416;
  
  public static final int blockColorList = 2131296417;
  
  public static final int block_view = 2131296418;
  
  public static final int blocking = 2131296419;
  
  public static final int bottom = 2131296420;
  
  public static final int bottomLine = 2131296421;
  
  public static final int bottom_line = 2131296422;
  
  public static final int bottom_progressbar = 2131296423;
  
  public static final int bounce = 2131296424;
  
  public static final int btnCheck = 2131296425;
  
  public static final int btnConfirm = 2131296426;
  
  public static final int btnOk = 2131296427;
  
  public static final int btn_cancel = 2131296428;
  
  public static final int btn_commit = 2131296429;
  
  public static final int btn_confirm = 2131296430;
  
  public static final int btn_exit = 2131296431;
  
  public static final int btn_loginsync = 2131296432;
  
  public static final int btn_off = 2131296433;
  
  public static final int btn_on = 2131296434;
  
  public static final int btn_save = 2131296435;
  
  public static final int btn_send_colour = 2131296436;
  
  public static final int buttonPanel = 2131296437;
  
  /**
   * camera is 2131296439, two above buttonPanel at 2131296437. Its three camera* followers
   * (cameraPreviewView, cameraSurfaceView, cameraView) continue consecutively up to 2131296442.
   */
  public static final int camera = 2131296439;
  
  public static final int cameraPreviewView = 2131296440;
  
  public static final int cameraSurfaceView = 2131296441;
  
  public static final int cameraView = 2131296442;
  
  /**
   * The campSegmented*, carSegmented*, moon_segmented* and segmented* families have parallel
   * member names, but each member holds its own value. For example, campSegmentedDefColorList is
   * 2131296448, carSegmentedDefColorList is 2131296462, moon_segmentedDefColorList is 2131297257
   * and segmentedDefColorList is 2131297524.
   */
  public static final int campASegmented = 2131296443;
  
  public static final int campBSegmented = 2131296444;
  
  public static final int campMergeSwitch = 2131296445;
  
  public static final int campMergeSwitchTip = 2131296446;
  
  public static final int campSegmentedColorProgress = 2131296447;
  
  public static final int campSegmentedDefColorList = 2131296448;
  
  public static final int campSegmentedDefColorText = 2131296449;
  
  public static final int campSegmentedIconLayout = 2131296450;
  
  public static final int campSegmentedLine = 2131296451;
  
  public static final int campSegmentedMyColorList = 2131296452;
  
  public static final int campSegmentedMyColorText = 2131296453;
  
  public static final int campSegmentedSave = 2131296454;
  
  public static final int campSegmentedTab = 2131296455;
  
  public static final int campSegmentedTip = 2131296456;
  
  public static final int cancel = 2131296457;
  
  public static final int cancel_action = 2131296458;
  
  public static final int cancel_button = 2131296459;
  
  public static final int capture_layout = 2131296460;
  
  public static final int carSegmentedColorProgress = 2131296461;
  
  public static final int carSegmentedDefColorList = 2131296462;
  
  public static final int carSegmentedDefColorText = 2131296463;
  
  /**
   * carSegmentedGroupD appears, but the fields shown have no Group A, B or C counterparts.
   * carSegmentedIconA through carSegmentedIconD do exist, at consecutive values 2131296465 to
   * 2131296468.
   */
  public static final int carSegmentedGroupD = 2131296464;
  
  public static final int carSegmentedIconA = 2131296465;
  
  public static final int carSegmentedIconB = 2131296466;
  
  public static final int carSegmentedIconC = 2131296467;
  
  public static final int carSegmentedIconD = 2131296468;
  
  public static final int carSegmentedIconLayout = 2131296469;
  
  public static final int carSegmentedMainRecycle = 2131296470;
  
  public static final int carSegmentedMyColorList = 2131296471;
  
  public static final int carSegmentedMyColorText = 2131296472;
  
  public static final int carSegmentedSave = 2131296473;
  
  public static final int carSegmentedTip = 2131296474;
  
  public static final int carSegmentedTurnOffTip = 2131296475;
  
  public static final int carSegmentedTurnOffTipImg = 2131296476;
  
  /**
   * cbModel (2131296477) sorts before cb_color_auto (2131296478) because 'M' (0x4D) comes before
   * '_' (0x5F). The same rule puts each camelCase name ahead of a snake_case name that shares its
   * lowercase prefix.
   */
  public static final int cbModel = 2131296477;
  
  public static final int cb_color_auto = 2131296478;
  
  public static final int cb_original = 2131296479;
  
  public static final int cb_useMusic = 2131296480;
  
  public static final int ccvPreview = 2131296481;
  
  /**
   * center is 2131296482 and cetContext is 2131296485, leaving 2131296483 and 2131296484 without
   * names. A further gap follows, since chain is 2131296486 but check is 2131296488.
   */
  public static final int center = 2131296482;
  
  public static final int cetContext = 2131296485;
  
  public static final int chain = 2131296486;
  
  public static final int check = 2131296488;
  
  public static final int checkbox = 2131296489;
  
  public static final int checked = 2131296490;
  
  /**
   * The child* fields run consecutively from childBrightnessSeekbar at 2131296491 to childText at
   * 2131296500. childBrightnessSeekbar and childBrightnessSeekbarValue are separate constants
   * despite sharing a prefix.
   */
  public static final int childBrightnessSeekbar = 2131296491;
  
  public static final int childBrightnessSeekbarValue = 2131296492;
  
  public static final int childCwSeekbar = 2131296493;
  
  public static final int childExitBt = 2131296494;
  
  public static final int childGame = 2131296495;
  
  public static final int childGameBt = 2131296496;
  
  public static final int childGameEdit = 2131296497;
  
  public static final int childImage = 2131296498;
  
  public static final int childLightIcon = 2131296499;
  
  public static final int childText = 2131296500;
  
  public static final int chip = 2131296501;
  
  public static final int chip_group = 2131296502;
  
  public static final int chronometer = 2131296503;
  
  public static final int clBg = 2131296504;
  
  public static final int clContent = 2131296505;
  
  public static final int clMsgTo = 2131296506;
  
  public static final int clRight = 2131296507;
  
  public static final int clRoot = 2131296508;
  
  public static final int clTvModel = 2131296509;
  
  /**
   * cl_* names sort after the clXxx camelCase names, because every uppercase letter has a lower
   * character code than '_'. clTvModel at 2131296509 therefore comes just before
   * cl_account_prophoto at 2131296510.
   */
  public static final int cl_account_prophoto = 2131296510;
  
  public static final int cl_alarm_delay = 2131296511;
  
  public static final int cl_alarm_set = 2131296512;
  
  public static final int cl_alarm_show = 2131296513;
  
  public static final int cl_awaken_lamp_top = 2131296514;
  
  public static final int cl_center_view = 2131296515;
  
  public static final int cl_clock_light = 2131296516;
  
  public static final int cl_clock_set = 2131296517;
  
  public static final int cl_clock_top = 2131296518;
  
  public static final int cl_color = 2131296519;
  
  public static final int cl_color_auto = 2131296520;
  
  public static final int cl_color_select = 2131296521;
  
  public static final int cl_com_rg = 2131296522;
  
  public static final int cl_custom_gradual = 2131296523;
  
  public static final int cl_custom_light = 2131296524;
  
  public static final int cl_direction = 2131296525;
  
  public static final int cl_dx_mode = 2131296526;
  
  public static final int cl_dynamiceffect = 2131296527;
  
  public static final int cl_email = 2131296528;
  
  public static final int cl_follow_enviro_change = 2131296529;
  
  public static final int cl_follow_light = 2131296530;
  
  public static final int cl_group_name = 2131296531;
  
  public static final int cl_group_sort = 2131296532;
  
  public static final int cl_liangdu = 2131296533;
  
  public static final int cl_music_control = 2131296534;
  
  public static final int cl_music_select = 2131296535;
  
  public static final int cl_name = 2131296536;
  
  public static final int cl_nodata_root = 2131296537;
  
  public static final int cl_nologin_view = 2131296538;
  
  public static final int cl_nonectwork = 2131296539;
  
  public static final int cl_onoff = 2131296540;
  
  public static final int cl_ordernum = 2131296541;
  
  public static final int cl_repeat = 2131296542;
  
  public static final int cl_root = 2131296543;
  
  public static final int cl_select_time = 2131296544;
  
  public static final int cl_sensitivity = 2131296545;
  
  public static final int cl_sentity = 2131296546;
  
  public static final int cl_set_temperature = 2131296547;
  
  public static final int cl_shichang = 2131296548;
  
  public static final int cl_short_sunrise = 2131296549;
  
  public static final int cl_speed_colour = 2131296550;
  
  public static final int cl_time_select = 2131296551;
  
  public static final int cl_top = 2131296552;
  
  public static final int cl_useMusic = 2131296553;
  
  public static final int cl_video_mesg = 2131296554;
  
  public static final int cl_wake_up = 2131296555;
  
  public static final int clear_text = 2131296556;
  
  /**
   * The seven cn_zhou* fields take the values 2131296559 to 2131296565 in alphabetical order of
   * their suffixes. Code that needs them in any other order must list them by name rather than
   * rely on their numbers.
   */
  public static final int cn_zhouer = 2131296559;
  
  public static final int cn_zhouliu = 2131296560;
  
  public static final int cn_zhouqi = 2131296561;
  
  public static final int cn_zhousan = 2131296562;
  
  public static final int cn_zhousi = 2131296563;
  
  public static final int cn_zhouwu = 2131296564;
  
  public static final int cn_zhouyi = 2131296565;
  
  /**
   * color_value is 2131296567, and no field here holds 2131296566. The step back from cn_zhouyi at
   * 2131296565 is therefore 2.
   */
  public static final int color_value = 2131296567;
  
  public static final int colorset = 2131296568;
  
  public static final int column = 2131296569;
  
  public static final int column_reverse = 2131296570;
  
  public static final int compatible = 2131296571;
  
  public static final int confirm = 2131296572;
  
  public static final int confirm_button = 2131296573;
  
  public static final int container = 2131296574;
  
  public static final int content = 2131296575;
  
  public static final int contentPanel = 2131296576;
  
  public static final int content_ble_connect_fl = 2131296577;
  
  public static final int content_device_des_fl = 2131296578;
  
  public static final int content_mode_fragment_fl = 2131296579;
  
  public static final int content_setting_fl = 2131296580;
  
  public static final int controls_shadow = 2131296581;
  
  public static final int controls_wrapper = 2131296582;
  
  public static final int coordinator = 2131296583;
  
  public static final int cos = 2131296584;
  
  /**
   * The countDown* fields run from 2131296585 to 2131296604. They are followed by count_action_tv
   * and the count_down_* names from 2131296605, which sort later because '_' comes after the
   * uppercase letters.
   */
  public static final int countDownBgColorImg = 2131296585;
  
  public static final int countDownContentColorImg = 2131296586;
  
  public static final int countDownTip = 2131296587;
  
  public static final int countDownTipBgColorGoto = 2131296588;
  
  public static final int countDownTipBgColorLayout = 2131296589;
  
  public static final int countDownTipBgTitle = 2131296590;
  
  public static final int countDownTipColorLayout = 2131296591;
  
  public static final int countDownTipColorTitle = 2131296592;
  
  public static final int countDownTipContentColorGoto = 2131296593;
  
  public static final int countDownTipContentColorLayout = 2131296594;
  
  public static final int countDownTipContentTitle = 2131296595;
  
  public static final int countDownTipSave = 2131296596;
  
  public static final int countDownTipTime = 2131296597;
  
  public static final int countDownTipTimeBrightnessIcon = 2131296598;
  
  public static final int countDownTipTimeBrightnessLayout = 2131296599;
  
  public static final int countDownTipTimeBrightnessSeekbar = 2131296600;
  
  public static final int countDownTipTimeBrightnessText = 2131296601;
  
  public static final int countDownTipTimeBrightnessValue = 2131296602;
  
  public static final int countDownTipTimeGoto = 2131296603;
  
  public static final int countDownTipTimeText = 2131296604;
  
  public static final int count_action_tv = 2131296605;
  
  public static final int count_down_action = 2131296606;
  
  public static final int count_down_action_goto_img = 2131296607;
  
  public static final int count_down_action_time_tv = 2131296608;
  
  public static final int count_down_goto_rel = 2131296609;
  
  public static final int ctEmptyTip = 2131296610;
  
  public static final int ctErrorTip = 2131296611;
  
  public static final int ct_item = 2131296612;
  
  public static final int ct_photosandvideo = 2131296613;
  
  public static final int ct_root = 2131296614;
  
  public static final int ctlTitle = 2131296615;
  
  public static final int current = 2131296616;
  
  public static final int custom = 2131296617;
  
  public static final int customPanel = 2131296618;
  
  public static final int custom_scannview = 2131296619;
  
  public static final int cut = 2131296620;
  
  public static final int dataBinding = 2131296621;
  
  public static final int date_picker_actions = 2131296622;
  
  public static final int date_picker_cancel_bt = 2131296623;
  
  public static final int date_picker_confirm_bt = 2131296624;
  
  public static final int date_picker_hour = 2131296625;
  
  public static final int date_picker_layout = 2131296626;
  
  public static final int date_picker_min = 2131296627;
  
  public static final int date_picker_split = 2131296628;
  
  public static final int date_picker_title = 2131296629;
  
  public static final int dcvCanvas = 2131296630;
  
  public static final int decelerate = 2131296631;
  
  public static final int decelerateAndComplete = 2131296632;
  
  public static final int decor_content_parent = 2131296633;
  
  public static final int default_activity_button = 2131296634;
  
  public static final int deltaRelative = 2131296635;
  
  /**
   * deltaRelative is 2131296635 and design_bottom_sheet is 2131296637, so 2131296636 has no name
   * here.
   */
  public static final int design_bottom_sheet = 2131296637;
  
  public static final int design_menu_item_action_area = 2131296638;
  
  public static final int design_menu_item_action_area_stub = 2131296639;
  
  public static final int design_menu_item_text = 2131296640;
  
  public static final int design_navigation_view = 2131296641;
  
  public static final int deviceNum = 2131296642;
  
  public static final int deviceNumEdit = 2131296643;
  
  public static final int device_child_type_name = 2131296644;
  
  public static final int device_choose_img = 2131296645;
  
  public static final int device_choose_layout = 2131296646;
  
  public static final int device_choose_type_tv = 2131296647;
  
  public static final int device_content_layout = 2131296648;
  
  public static final int device_desc = 2131296649;
  
  public static final int device_dialog_list = 2131296650;
  
  public static final int device_icon = 2131296651;
  
  public static final int device_name = 2131296652;
  
  public static final int device_type_layout = 2131296653;
  
  public static final int device_type_name = 2131296654;
  
  public static final int dialog_button = 2131296655;
  
  public static final int dialog_save_bt = 2131296656;
  
  public static final int dialog_tip_allow_layout = 2131296657;
  
  public static final int dialog_tip_cancel = 2131296658;
  
  public static final int dialog_tip_cancel_layout = 2131296659;
  
  public static final int dialog_tip_close = 2131296660;
  
  public static final int dialog_tip_img = 2131296661;
  
  public static final int dialog_tip_msg_edit = 2131296662;
  
  public static final int dialog_tip_msg_text = 2131296663;
  
  public static final int dialog_tip_success_btn = 2131296664;
  
  public static final int dialog_tip_title = 2131296665;
  
  /**
   * dialog_tip_title is 2131296665 and dragDown is 2131296671, so five numbers, 2131296666 to
   * 2131296670, have no name in this class. This is one of the wider gaps before the g section.
   */
  public static final int dragDown = 2131296671;
  
  public static final int dragEnd = 2131296672;
  
  public static final int dragLeft = 2131296673;
  
  /**
   * dragPrevieBox is spelled as shown and is referenced only by that exact identifier. Its value,
   * 2131296674, falls between dragLeft and dragRight by character-code order.
   */
  public static final int dragPrevieBox = 2131296674;
  
  public static final int dragRight = 2131296675;
  
  public static final int dragStart = 2131296676;
  
  public static final int dragUp = 2131296677;
  
  public static final int dropdown_menu = 2131296678;
  
  public static final int dtBg = 2131296679;
  
  public static final int dtGroupSwitch = 2131296680;
  
  public static final int dtLive = 2131296681;
  
  public static final int dtMode = 2131296682;
  
  public static final int dtMsg = 2131296683;
  
  public static final int dtName = 2131296684;
  
  public static final int dtSee = 2131296685;
  
  public static final int duration_image_tip = 2131296686;
  
  public static final int duration_progressbar = 2131296687;
  
  public static final int dx_more = 2131296688;
  
  public static final int easeIn = 2131296689;
  
  public static final int easeInOut = 2131296690;
  
  public static final int easeOut = 2131296691;
  
  public static final int edit_query = 2131296692;
  
  public static final int electricityPowerImage = 2131296693;
  
  public static final int electricityPowerText = 2131296694;
  
  public static final int email_back = 2131296695;
  
  public static final int email_confirm_bt = 2131296696;
  
  public static final int email_edit = 2131296697;
  
  public static final int email_logo = 2131296698;
  
  public static final int email_text = 2131296699;
  
  public static final int email_tip = 2131296700;
  
  public static final int end = 2131296701;
  
  public static final int end_padder = 2131296702;
  
  /**
   * end_padder is 2131296702 and etGroupName is 2131296705; nothing here is numbered 2131296703 or
   * 2131296704.
   */
  public static final int etGroupName = 2131296705;
  
  public static final int etName = 2131296706;
  
  public static final int etWifiPass = 2131296707;
  
  public static final int et_email = 2131296708;
  
  public static final int et_ordernum = 2131296709;
  
  public static final int et_search = 2131296710;
  
  public static final int et_value = 2131296711;
  
  public static final int expand_activities_button = 2131296713;
  
  public static final int expanded_menu = 2131296714;
  
  public static final int fade = 2131296715;
  
  public static final int feedback_device_commit_bt = 2131296716;
  
  public static final int feedback_device_content = 2131296717;
  
  public static final int feedback_device_name_et = 2131296718;
  
  public static final int feedback_device_name_more = 2131296719;
  
  public static final int feedback_device_name_title_tv = 2131296720;
  
  public static final int feedback_device_name_tv = 2131296721;
  
  public static final int feedback_device_pic_img = 2131296722;
  
  public static final int feedback_device_pic_video_title_tv = 2131296723;
  
  public static final int feedback_device_problem = 2131296724;
  
  public static final int feedback_device_problem_hint = 2131296725;
  
  public static final int feedback_device_problem_layout = 2131296726;
  
  public static final int feedback_device_title_et = 2131296727;
  
  public static final int feedback_device_type_et = 2131296728;
  
  public static final int feedback_device_type_tv = 2131296729;
  
  public static final int feedback_device_video_img = 2131296730;
  
  public static final int feedback_email_et = 2131296731;
  
  public static final int feedback_email_tv = 2131296732;
  
  /**
   * fill, fillCenter, fillEnd and fillStart are consecutive at 2131296733–2131296736. The next
   * field, filled, is 2131296739, so two numbers are skipped even though the names look closely
   * related.
   */
  public static final int fill = 2131296733;
  
  public static final int fillCenter = 2131296734;
  
  public static final int fillEnd = 2131296735;
  
  public static final int fillStart = 2131296736;
  
  public static final int filled = 2131296739;
  
  public static final int filter_chip = 2131296740;
  
  public static final int first_image = 2131296741;
  
  public static final int fitCenter = 2131296742;
  
  public static final int fitEnd = 2131296743;
  
  public static final int fitStart = 2131296744;
  
  public static final int fixed = 2131296746;
  
  public static final int flContent = 2131296747;
  
  public static final int flRoot = 2131296748;
  
  public static final int flVideo = 2131296749;
  
  public static final int flex_end = 2131296750;
  
  public static final int flex_start = 2131296751;
  
  public static final int flip = 2131296752;
  
  public static final int focusTimeConfirm = 2131296753;
  
  public static final int focusTimeGoto = 2131296754;
  
  public static final int focusTimeIndicator = 2131296755;
  
  public static final int focusTimeLast = 2131296756;
  
  public static final int focusTimeLayout = 2131296757;
  
  public static final int focusTimeLong = 2131296758;
  
  public static final int focusTimeLongText = 2131296759;
  
  public static final int focusTimeNext = 2131296760;
  
  public static final int focusTimeText = 2131296761;
  
  public static final int focusTimeTimes = 2131296762;
  
  public static final int focusTimeTimesText = 2131296763;
  
  public static final int focusTimeTitle = 2131296764;
  
  public static final int focusTimeValue = 2131296765;
  
  public static final int folder_list = 2131296766;
  
  public static final int foot_content = 2131296767;
  
  public static final int forever = 2131296768;
  
  public static final int fragment_container_view_tag = 2131296769;
  
  public static final int full_id = 2131296770;
  
  public static final int fullscreen = 2131296771;
  
  public static final int gImages = 2131296772;
  
  public static final int gWifi = 2131296773;
  
  public static final int gallery = 2131296774;
  
  public static final int gameCreate = 2131296775;
  
  public static final int gameCreateBt = 2131296776;
  
  public static final int gameModeIcon = 2131296777;
  
  public static final int gameModeIsGaming = 2131296778;
  
  public static final int gameModeIsGamingLayout = 2131296779;
  
  public static final int gameModeRulesLayout = 2131296780;
  
  public static final int gameModeRulesTip = 2131296781;
  
  public static final int gameModeRulesTitle = 2131296782;
  
  public static final int gameModeStartBt = 2131296783;
  
  public static final int gameModeTabLayout = 2131296784;
  
  public static final int gameNum = 2131296785;
  
  public static final int gameNumBt = 2131296786;
  
  public static final int gameNumEdit = 2131296787;
  
  public static final int ghost_view = 2131296788;
  
  public static final int ghost_view_holder = 2131296789;
  
  public static final int glide_custom_view_target_tag = 2131296790;
  
  public static final int gone = 2131296791;
  
  /**
   * gone is 2131296791 and grid is 2131296794, skipping 2131296792 and 2131296793.
   */
  public static final int grid = 2131296794;
  
  public static final int gridView = 2131296795;
  
  public static final int groupClose = 2131296796;
  
  public static final int groupOpen = 2131296797;
  
  public static final int groupSegmentedList = 2131296798;
  
  public static final int groupSegmentedSeekBar = 2131296799;
  
  public static final int groupSegmentedTitle = 2131296800;
  
  public static final int group_divider = 2131296801;
  
  /**
   * group_divider is 2131296801 and guide_image_pager is 2131296804, another gap of two unnamed
   * numbers.
   */
  public static final int guide_image_pager = 2131296804;
  
  public static final int guide_layout = 2131296805;
  
  public static final int head_content = 2131296806;
  
  /**
   * home is 2131296808, two above head_content at 2131296806. home_fragment_toolbar then follows
   * at 2131296810, skipping 2131296809.
   */
  public static final int home = 2131296808;
  
  public static final int home_fragment_toolbar = 2131296810;
  
  public static final int home_xuanchuantu = 2131296811;
  
  public static final int honorRequest = 2131296812;
  
  public static final int horizontal = 2131296813;
  
  public static final int ib_delete = 2131296814;
  
  public static final int icon = 2131296815;
  
  public static final int iconNewVersion = 2131296816;
  
  public static final int icon_frame = 2131296817;
  
  public static final int icon_group = 2131296818;
  
  public static final int icon_light = 2131296819;
  
  public static final int icon_loadong = 2131296820;
  
  public static final int icon_new_version = 2131296821;
  
  public static final int icon_right = 2131296822;
  
  public static final int id_recycler = 2131296823;
  
  public static final int iefContent = 2131296824;
  
  public static final int ignore = 2131296826;
  
  public static final int ignoreRequest = 2131296827;
  
  public static final int image = 2131296828;
  
  public static final int image_flash = 2131296829;
  
  public static final int image_preview = 2131296830;
  
  public static final int image_switch = 2131296831;
  
  public static final int image_view_crop = 2131296832;
  
  public static final int image_view_logo = 2131296833;
  
  public static final int image_view_state_aspect_ratio = 2131296834;
  
  public static final int image_view_state_rotate = 2131296835;
  
  public static final int image_view_state_scale = 2131296836;
  
  public static final int img_moon = 2131296837;
  
  public static final int include_toolbar = 2131296838;
  
  public static final int indicator = 2131296839;
  
  public static final int indicator_container = 2131296840;
  
  public static final int info = 2131296841;
  
  public static final int invisible = 2131296842;
  
  public static final int italic = 2131296843;
  
  public static final int itemShareBg = 2131296844;
  
  public static final int itemShareCodeIcon = 2131296845;
  
  public static final int itemShareDeviceIcon = 2131296846;
  
  public static final int itemShareDeviceName = 2131296847;
  
  public static final int itemShareImageLayout = 2131296848;
  
  public static final int itemShareLogo = 2131296849;
  
  public static final int itemShareMode = 2131296850;
  
  public static final int itemShareTipImage = 2131296851;
  
  public static final int item_block = 2131296852;
  
  public static final int item_block_choose = 2131296853;
  
  public static final int item_choose_selected = 2131296854;
  
  public static final int item_choose_type_tv = 2131296855;
  
  public static final int item_color_title = 2131296856;
  
  public static final int item_edit_check = 2131296857;
  
  public static final int item_edit_delete = 2131296858;
  
  public static final int item_edit_icon = 2131296859;
  
  public static final int item_edit_preselection = 2131296860;
  
  public static final int item_edit_text = 2131296861;
  
  public static final int item_go_to_add_device = 2131296862;
  
  public static final int item_password_edit_icon = 2131296863;
  
  public static final int item_password_edit_text = 2131296864;
  
  public static final int item_touch_helper_previous_elevation = 2131296865;
  
  public static final int item_tv = 2131296866;
  
  /**
   * Every ivXxx field is a separate constant from the iv_xxx field with the same words. For
   * example, ivAdd is 2131296867 and iv_add is 2131296915, and ivBack is 2131296870 while iv_back
   * is 2131296919.
   */
  public static final int ivAdd = 2131296867;
  
  public static final int ivAlarm = 2131296868;
  
  public static final int ivArrow = 2131296869;
  
  public static final int ivBack = 2131296870;
  
  public static final int ivBackLeft = 2131296871;
  
  public static final int ivBackRight = 2131296872;
  
  public static final int ivBanner = 2131296873;
  
  public static final int ivBannerImg = 2131296874;
  
  public static final int ivChild = 2131296875;
  
  public static final int ivClose = 2131296876;
  
  public static final int ivDelete = 2131296877;
  
  public static final int ivEdit = 2131296878;
  
  public static final int ivEditor = 2131296879;
  
  public static final int ivEraser = 2131296880;
  
  public static final int ivFlashlight = 2131296881;
  
  /**
   * ivFour (2131296882), ivOne (2131296891), ivThree (2131296905) and ivTwo (2131296907) are
   * ordered by spelling, not by the number each word names. Positional code must map One, Two,
   * Three and Four to these fields explicitly.
   */
  public static final int ivFour = 2131296882;
  
  public static final int ivHead = 2131296883;
  
  public static final int ivHot = 2131296884;
  
  public static final int ivImage = 2131296885;
  
  public static final int ivImg = 2131296886;
  
  public static final int ivLeft = 2131296887;
  
  public static final int ivLoading = 2131296888;
  
  public static final int ivModeIcon = 2131296889;
  
  public static final int ivNightlight = 2131296890;
  
  public static final int ivOne = 2131296891;
  
  public static final int ivPaint = 2131296892;
  
  public static final int ivPassEye = 2131296893;
  
  public static final int ivPen = 2131296894;
  
  public static final int ivPic = 2131296895;
  
  public static final int ivPicture = 2131296896;
  
  public static final int ivPlay = 2131296897;
  
  public static final int ivQuestion = 2131296898;
  
  public static final int ivSearch = 2131296899;
  
  /**
   * ivSelect is 2131296900, iv_select is 2131296968, and iv_slect, iv_slect1, iv_slect2 and
   * iv_slect3 are 2131296971 to 2131296974. These six names differ by spelling, case or suffix and
   * all hold different values.
   */
  public static final int ivSelect = 2131296900;
  
  public static final int ivSetting = 2131296901;
  
  public static final int ivSleep = 2131296902;
  
  public static final int ivSuport = 2131296903;
  
  public static final int ivSwitch = 2131296904;
  
  public static final int ivThree = 2131296905;
  
  public static final int ivTimerChooseGoto = 2131296906;
  
  public static final int ivTwo = 2131296907;
  
  public static final int ivVideo = 2131296908;
  
  public static final int ivVideoDelete = 2131296909;
  
  public static final int ivVideoImg = 2131296910;
  
  public static final int ivVideoPlay = 2131296911;
  
  public static final int ivWifi = 2131296912;
  
  public static final int ivWifiSearch = 2131296913;
  
  public static final int ivWifiSettingMore = 2131296914;
  
  public static final int iv_add = 2131296915;
  
  public static final int iv_addPhoto = 2131296916;
  
  public static final int iv_alarm_icon = 2131296917;
  
  public static final int iv_awaken_icon = 2131296918;
  
  public static final int iv_back = 2131296919;
  
  public static final int iv_category = 2131296920;
  
  public static final int iv_chouse_music = 2131296921;
  
  public static final int iv_circle = 2131296922;
  
  public static final int iv_close = 2131296923;
  
  public static final int iv_color_auto = 2131296924;
  
  public static final int iv_commit = 2131296925;
  
  public static final int iv_delete = 2131296926;
  
  public static final int iv_device = 2131296927;
  
  public static final int iv_device_name = 2131296928;
  
  public static final int iv_dialog_anim = 2131296929;
  
  public static final int iv_dot = 2131296930;
  
  public static final int iv_down = 2131296931;
  
  public static final int iv_edit = 2131296932;
  
  public static final int iv_fail = 2131296933;
  
  public static final int iv_group = 2131296934;
  
  public static final int iv_group_add = 2131296935;
  
  public static final int iv_guid = 2131296936;
  
  public static final int iv_head = 2131296937;
  
  public static final int iv_hot = 2131296938;
  
  public static final int iv_icon = 2131296939;
  
  public static final int iv_icon_clock = 2131296940;
  
  public static final int iv_icon_exchange = 2131296941;
  
  public static final int iv_icon_light = 2131296942;
  
  public static final int iv_icon_question = 2131296943;
  
  public static final int iv_icon_right1 = 2131296944;
  
  public static final int iv_icon_right2 = 2131296945;
  
  public static final int iv_icon_wifi_bluetooth = 2131296946;
  
  public static final int iv_jshh = 2131296947;
  
  public static final int iv_left = 2131296948;
  
  public static final int iv_music_sound = 2131296949;
  
  public static final int iv_nodata = 2131296950;
  
  public static final int iv_nodevice = 2131296951;
  
  public static final int iv_online = 2131296952;
  
  public static final int iv_photo = 2131296953;
  
  public static final int iv_play = 2131296954;
  
  public static final int iv_play_mode = 2131296955;
  
  public static final int iv_point = 2131296956;
  
  public static final int iv_pop_menu = 2131296957;
  
  public static final int iv_preview = 2131296958;
  
  public static final int iv_progress = 2131296959;
  
  public static final int iv_quest = 2131296960;
  
  public static final int iv_refresh = 2131296961;
  
  /**
   * iv_right at 2131296962 and iv_right2 through iv_right5 at 2131296963–2131296966 are
   * consecutive, because the bare name sorts before any suffixed name.
   */
  public static final int iv_right = 2131296962;
  
  public static final int iv_right2 = 2131296963;
  
  public static final int iv_right3 = 2131296964;
  
  public static final int iv_right4 = 2131296965;
  
  public static final int iv_right5 = 2131296966;
  
  public static final int iv_search_device_dialog_anim = 2131296967;
  
  public static final int iv_select = 2131296968;
  
  public static final int iv_sensitivity_icon = 2131296969;
  
  public static final int iv_sensitivity_text = 2131296970;
  
  /**
   * iv_slect and iv_select spell the same word differently, and their values differ: 2131296971
   * versus 2131296968. A reference should match the exact spelling of the field it means.
   */
  public static final int iv_slect = 2131296971;
  
  public static final int iv_slect1 = 2131296972;
  
  public static final int iv_slect2 = 2131296973;
  
  public static final int iv_slect3 = 2131296974;
  
  public static final int iv_speed_icon = 2131296975;
  
  public static final int iv_top_bg = 2131296976;
  
  public static final int iv_touch_bg = 2131296977;
  
  public static final int iv_userhead = 2131296978;
  
  public static final int iv_video = 2131296979;
  
  public static final int iv_wtfk = 2131296980;
  
  public static final int jumpToEnd = 2131296981;
  
  public static final int jumpToStart = 2131296982;
  
  public static final int jump_ad = 2131296983;
  
  public static final int labeled = 2131296984;
  
  public static final int largeLabel = 2131296985;
  
  public static final int layout = 2131296986;
  
  public static final int layout_aspect_ratio = 2131296987;
  
  public static final int layout_bottom = 2131296988;
  
  public static final int layout_rotate_wheel = 2131296989;
  
  public static final int layout_scale_wheel = 2131296990;
  
  public static final int layout_top = 2131296991;
  
  public static final int left = 2131296992;
  
  public static final int left_back = 2131296993;
  
  public static final int lightChooseBt = 2131296994;
  
  public static final int lightChooseImg = 2131296995;
  
  public static final int lightChooseItemLayout = 2131296996;
  
  public static final int lightChooseList = 2131296997;
  
  public static final int lightChooseTitle = 2131296998;
  
  public static final int lightChooseTypeTv = 2131296999;
  
  public static final int lightGroupName = 2131297000;
  
  public static final int lightGroupSwitch = 2131297001;
  
  public static final int light_choose_goto_img = 2131297002;
  
  public static final int light_choose_layout = 2131297003;
  
  public static final int light_choose_time_tv = 2131297004;
  
  public static final int light_count_goto_img = 2131297005;
  
  public static final int light_count_layout = 2131297006;
  
  public static final int light_count_time_tv = 2131297007;
  
  public static final int light_image = 2131297008;
  
  public static final int light_tip = 2131297009;
  
  /**
   * line, line1, line2 and line3 are consecutive, 2131297010 to 2131297013, and linear follows at
   * 2131297014. Only the names' text order makes this run continuous.
   */
  public static final int line = 2131297010;
  
  public static final int line1 = 2131297011;
  
  public static final int line2 = 2131297012;
  
  public static final int line3 = 2131297013;
  
  public static final int linear = 2131297014;
  
  public static final int listMode = 2131297015;
  
  public static final int listView = 2131297016;
  
  public static final int list_item = 2131297017;
  
  public static final int llBg = 2131297018;
  
  public static final int llModel = 2131297019;
  
  public static final int llText = 2131297020;
  
  public static final int ll_button = 2131297021;
  
  public static final int ll_gropup_setting = 2131297022;
  
  public static final int ll_group_root = 2131297023;
  
  public static final int ll_music = 2131297024;
  
  public static final int ll_pop_menu = 2131297025;
  
  public static final int ll_segmented_color_progress = 2131297026;
  
  public static final int ll_view_dot = 2131297027;
  
  public static final int load_more_load_complete_view = 2131297028;
  
  public static final int load_more_load_end_view = 2131297029;
  
  public static final int load_more_load_fail_view = 2131297030;
  
  public static final int load_more_loading_view = 2131297031;
  
  public static final int loading = 2131297032;
  
  public static final int loading_progress = 2131297033;
  
  public static final int loading_text = 2131297034;
  
  public static final int lock_screen = 2131297035;
  
  public static final int login_back = 2131297036;
  
  public static final int login_bt = 2131297037;
  
  public static final int login_content_layout = 2131297038;
  
  public static final int login_email_edit = 2131297039;
  
  public static final int login_email_text = 2131297040;
  
  public static final int login_forgot = 2131297041;
  
  public static final int login_logo = 2131297042;
  
  public static final int login_password_edit = 2131297043;
  
  public static final int login_password_text = 2131297044;
  
  public static final int login_tip = 2131297045;
  
  public static final int longImg = 2131297046;
  
  public static final int mainBrightnessSeekbar = 2131297047;
  
  public static final int mainBrightnessSeekbarValue = 2131297048;
  
  public static final int mainLightBrightnessLayout = 2131297049;
  
  public static final int mainLine = 2131297050;
  
  public static final int mallRefresh = 2131297051;
  
  public static final int mallWebView = 2131297052;
  
  public static final int masked = 2131297053;
  
  public static final int media_actions = 2131297054;
  
  public static final int menu_crop = 2131297055;
  
  public static final int menu_loader = 2131297056;
  
  public static final int message = 2131297057;
  
  public static final int miContentLayout = 2131297058;
  
  public static final int miContentTitle = 2131297059;
  
  public static final int middle = 2131297060;
  
  public static final int mine_about_item = 2131297061;
  
  public static final int mine_big_layout = 2131297062;
  
  public static final int mine_common_problem_item = 2131297063;
  
  public static final int mine_email_item = 2131297064;
  
  public static final int mine_feedback_item = 2131297065;
  
  public static final int mine_instruct = 2131297066;
  
  public static final int mine_menu_arrow_ic = 2131297067;
  
  public static final int mine_menu_img = 2131297068;
  
  public static final int mine_menu_tag_text = 2131297069;
  
  public static final int mine_menu_text = 2131297070;
  
  public static final int mine_preview = 2131297071;
  
  public static final int mine_problem_img = 2131297072;
  
  public static final int mine_replace_img = 2131297073;
  
  public static final int mine_theme_item = 2131297074;
  
  public static final int mine_user_goto = 2131297075;
  
  public static final int mine_user_head_img = 2131297076;
  
  public static final int mine_user_info_layout = 2131297077;
  
  public static final int mine_user_login_tv = 2131297078;
  
  public static final int mine_user_name = 2131297079;
  
  public static final int mine_vip_img = 2131297080;
  
  public static final int mine_vip_tv = 2131297081;
  
  public static final int mini = 2131297082;
  
  /**
   * mini is 2131297082 and mobile_navigation is 2131297087, leaving 2131297083 to 2131297086
   * without names.
   */
  public static final int mobile_navigation = 2131297087;
  
  public static final int modeChangJingItemLayout = 2131297088;
  
  public static final int modeElectricityPowerImage = 2131297089;
  
  public static final int modeElectricityPowerText = 2131297090;
  
  /**
   * modeGsenesor* and mode_gsenesor_* are twin families with separate values. For example,
   * modeGsenesorAutoCheck is 2131297091 and mode_gsenesor_auto_check is 2131297172. Code written
   * against one family does not pick up views named by the other.
   */
  public static final int modeGsenesorAutoCheck = 2131297091;
  
  public static final int modeGsenesorLingmingduLayout = 2131297092;
  
  public static final int modeGsenesorScroll = 2131297093;
  
  public static final int modeGsenesorSePan = 2131297094;
  
  public static final int modeGsenesorSensitivityIcon = 2131297095;
  
  public static final int modeGsenesorSensitivitySeekbar = 2131297096;
  
  public static final int modeGsenesorSensitivityText = 2131297097;
  
  public static final int modeGsenesorSensitivityValue = 2131297098;
  
  public static final int modeGsenesorTipIcon = 2131297099;
  
  public static final int modeGsensorAutoIcon = 2131297100;
  
  public static final int modeGsensorAutoLayout = 2131297101;
  
  public static final int modeGsensorBleTip = 2131297102;
  
  public static final int modeGsensorImg = 2131297103;
  
  public static final int modeGsensorRadioGroup = 2131297104;
  
  public static final int modeGsensorRadioPingpang = 2131297105;
  
  public static final int modeGsensorRadioShake = 2131297106;
  
  public static final int modeGsensorSetLayout = 2131297107;
  
  public static final int modeGsensorTip = 2131297108;
  
  public static final int modeIsConnectImg = 2131297109;
  
  public static final int modeLightGroupList = 2131297110;
  
  public static final int modeNoCloseControlLayout = 2131297111;
  
  public static final int modeOpenCheck = 2131297112;
  
  public static final int modeOpenLayout = 2131297113;
  
  public static final int modeOtherChangJingIcon = 2131297114;
  
  public static final int modeOtherChangJingLayout = 2131297115;
  
  public static final int modeOtherChangJingList = 2131297116;
  
  public static final int modeOtherChangJingText = 2131297117;
  
  public static final int modeOtherFold = 2131297118;
  
  public static final int modeOtherLiangduIcon = 2131297119;
  
  public static final int modeOtherLiangduLayout = 2131297120;
  
  public static final int modeOtherLiangduSeekbar = 2131297121;
  
  public static final int modeOtherLiangduText = 2131297122;
  
  public static final int modeOtherLiangduValue = 2131297123;
  
  public static final int modeOtherLine = 2131297124;
  
  public static final int modeOtherOpenCheck = 2131297125;
  
  public static final int modeOtherSetsLayout = 2131297126;
  
  public static final int modeOtherTitle = 2131297127;
  
  public static final int modeOtherYanseLengRuanLayout = 2131297128;
  
  public static final int modeOtherYanseLengRuanSeekbar = 2131297129;
  
  public static final int modeRadioChangJingLayout = 2131297130;
  
  public static final int modeRadioColorLayout = 2131297131;
  
  public static final int modeRadioGroupLayout = 2131297132;
  
  public static final int modeRadioGsensorLayout = 2131297133;
  
  public static final int modeRadioMusicLayout = 2131297134;
  
  public static final int modeScenesList = 2131297135;
  
  public static final int modeScenesSetLayout = 2131297136;
  
  public static final int modeScenesTip = 2131297137;
  
  public static final int modeTitle = 2131297138;
  
  public static final int mode_camera_color = 2131297139;
  
  public static final int mode_camera_color_layout = 2131297140;
  
  public static final int mode_changjing_icon = 2131297141;
  
  public static final int mode_changjing_list = 2131297142;
  
  public static final int mode_changjing_name = 2131297143;
  
  public static final int mode_changjing_tip = 2131297144;
  
  public static final int mode_child_sets = 2131297145;
  
  public static final int mode_color_auto_check = 2131297146;
  
  public static final int mode_color_auto_icon = 2131297147;
  
  public static final int mode_color_auto_layout = 2131297148;
  
  public static final int mode_color_default_color_list = 2131297149;
  
  public static final int mode_color_default_color_title = 2131297150;
  
  public static final int mode_color_my_color_def = 2131297151;
  
  public static final int mode_color_my_color_gray_bg = 2131297152;
  
  public static final int mode_color_my_color_layout = 2131297153;
  
  public static final int mode_color_my_color_list = 2131297154;
  
  public static final int mode_color_my_color_select_bg = 2131297155;
  
  public static final int mode_color_my_color_select_icon = 2131297156;
  
  public static final int mode_color_my_color_tv = 2131297157;
  
  public static final int mode_color_my_color_white_bg = 2131297158;
  
  public static final int mode_color_my_question = 2131297159;
  
  public static final int mode_color_my_title = 2131297160;
  
  public static final int mode_color_rgb_set_layout = 2131297161;
  
  public static final int mode_color_save_bt = 2131297162;
  
  public static final int mode_color_save_layout = 2131297163;
  
  public static final int mode_color_set_layout = 2131297164;
  
  public static final int mode_connect_layout = 2131297165;
  
  public static final int mode_control_layout = 2131297166;
  
  public static final int mode_default_music_update = 2131297167;
  
  public static final int mode_device_layout = 2131297168;
  
  public static final int mode_device_name = 2131297169;
  
  public static final int mode_dingshi_icon = 2131297170;
  
  public static final int mode_dinshi_layout = 2131297171;
  
  public static final int mode_gsenesor_auto_check = 2131297172;
  
  public static final int mode_gsenesor_lingmingdu_layout = 2131297173;
  
  public static final int mode_gsenesor_se_pan = 2131297174;
  
  public static final int mode_gsenesor_sensitivity_icon = 2131297175;
  
  public static final int mode_gsenesor_sensitivity_seekbar = 2131297176;
  
  public static final int mode_gsenesor_sensitivity_text = 2131297177;
  
  public static final int mode_gsenesor_sensitivity_value = 2131297178;
  
  public static final int mode_gsensor_auto_icon = 2131297179;
  
  public static final int mode_gsensor_auto_layout = 2131297180;
  
  public static final int mode_gsensor_img = 2131297181;
  
  public static final int mode_gsensor_radio_group = 2131297182;
  
  public static final int mode_gsensor_radio_pingpang = 2131297183;
  
  public static final int mode_gsensor_radio_shake = 2131297184;
  
  public static final int mode_gsensor_set_layout = 2131297185;
  
  public static final int mode_gsensor_tip = 2131297186;
  
  public static final int mode_hardware_color = 2131297187;
  
  public static final int mode_hardware_color_layout = 2131297188;
  
  public static final int mode_is_connect_tv = 2131297189;
  
  public static final int mode_liangdu_icon = 2131297190;
  
  public static final int mode_liangdu_layout = 2131297191;
  
  public static final int mode_liangdu_text = 2131297192;
  
  public static final int mode_liangdu_value = 2131297193;
  
  public static final int mode_light_seekbar = 2131297194;
  
  public static final int mode_light_turned_off = 2131297195;
  
  /**
   * mode_lingmingdu_layout (2131297196) belongs to neither the mode_gsenesor_* group nor the
   * modeGsenesor* group, though the names look alike. It sorts into the mode_l… range by its text.
   */
  public static final int mode_lingmingdu_layout = 2131297196;
  
  public static final int mode_main_scroll = 2131297197;
  
  public static final int mode_mode_layout = 2131297198;
  
  public static final int mode_moshi_icon = 2131297199;
  
  public static final int mode_moshi_text = 2131297200;
  
  public static final int mode_music_default = 2131297201;
  
  public static final int mode_music_se_pan = 2131297202;
  
  public static final int mode_music_sensitivity_seekbar = 2131297203;
  
  public static final int mode_music_set_layout = 2131297204;
  
  public static final int mode_open_check = 2131297205;
  
  public static final int mode_other_sets = 2131297206;
  
  public static final int mode_preview = 2131297207;
  
  public static final int mode_radio_changjing = 2131297208;
  
  public static final int mode_radio_changjing_set_layout = 2131297209;
  
  public static final int mode_radio_color = 2131297210;
  
  public static final int mode_radio_group = 2131297211;
  
  public static final int mode_radio_gsensor = 2131297212;
  
  public static final int mode_radio_music = 2131297213;
  
  public static final int mode_re_connect_bt = 2131297214;
  
  public static final int mode_re_connect_logo = 2131297215;
  
  public static final int mode_re_connect_mobile = 2131297216;
  
  public static final int mode_re_connect_tv = 2131297217;
  
  public static final int mode_segmented_icon = 2131297218;
  
  public static final int mode_segmented_layout = 2131297219;
  
  public static final int mode_sensitivity_icon = 2131297220;
  
  public static final int mode_sensitivity_text = 2131297221;
  
  public static final int mode_sensitivity_value = 2131297222;
  
  public static final int mode_sets = 2131297223;
  
  public static final int mode_speed_icon = 2131297224;
  
  public static final int mode_speed_layout = 2131297225;
  
  public static final int mode_speed_mode_layout = 2131297226;
  
  /**
   * The radio_* suffixes sort as text, so mode_speed_mode_radio_four is 2131297227, radio_group
   * 2131297228, radio_one 2131297229, radio_three 2131297230 and radio_two 2131297231. The group
   * constant sits between the buttons, so a range from four to two would include it.
   */
  public static final int mode_speed_mode_radio_four = 2131297227;
  
  public static final int mode_speed_mode_radio_group = 2131297228;
  
  public static final int mode_speed_mode_radio_one = 2131297229;
  
  public static final int mode_speed_mode_radio_three = 2131297230;
  
  public static final int mode_speed_mode_radio_two = 2131297231;
  
  /**
   * mode_speed_radio_group, quick and slow are 2131297232 to 2131297234. rg_speed_radio_group,
   * quick and slow (2131297434 to 2131297436) and rgSpeed (2131297430) are separate constants with
   * their own values.
   */
  public static final int mode_speed_radio_group = 2131297232;
  
  public static final int mode_speed_radio_quick = 2131297233;
  
  public static final int mode_speed_radio_slow = 2131297234;
  
  public static final int mode_speed_text = 2131297235;
  
  public static final int mode_switch = 2131297236;
  
  public static final int mode_text_changjing = 2131297237;
  
  public static final int mode_text_color = 2131297238;
  
  public static final int mode_text_gsensor = 2131297239;
  
  public static final int mode_text_music = 2131297240;
  
  public static final int mode_tv_color = 2131297241;
  
  public static final int mode_tv_layout = 2131297242;
  
  public static final int mode_window = 2131297243;
  
  /**
   * The mode_yanse_* fields run from 2131297244 to 2131297249 in alphabetical order of their
   * suffixes. mode_yanse_leng_ruan_seekbar is a different constant from
   * modeOtherYanseLengRuanSeekbar at 2131297129.
   */
  public static final int mode_yanse_bao_he_seekbar = 2131297244;
  
  public static final int mode_yanse_block = 2131297245;
  
  public static final int mode_yanse_leng_ruan_seekbar = 2131297246;
  
  public static final int mode_yanse_ming_du_seekbar = 2131297247;
  
  public static final int mode_yanse_se_xiang_seekbar = 2131297248;
  
  public static final int mode_yanse_sepan = 2131297249;
  
  public static final int month_grid = 2131297250;
  
  public static final int month_navigation_bar = 2131297251;
  
  public static final int month_navigation_fragment_toggle = 2131297252;
  
  public static final int month_navigation_next = 2131297253;
  
  public static final int month_navigation_previous = 2131297254;
  
  public static final int month_title = 2131297255;
  
  public static final int moonSegmentedColorProgress = 2131297256;
  
  /**
   * moon_segmentedDefColorList mixes an underscore with camelCase; moonSegmentedColorProgress at
   * 2131297256 does not. Each must be written exactly as declared, since the style of each member
   * varies within this one family.
   */
  public static final int moon_segmentedDefColorList = 2131297257;
  
  public static final int moon_segmentedDefColorText = 2131297258;
  
  public static final int moon_segmentedMyColorText = 2131297259;
  
  public static final int moon_segmented_bg = 2131297260;
  
  public static final int moon_segmented_my_color_list = 2131297261;
  
  public static final int moon_segmented_save = 2131297262;
  
  public static final int moon_segmented_scroll = 2131297263;
  
  public static final int moon_segmented_tab = 2131297264;
  
  public static final int moon_segmented_tip = 2131297265;
  
  public static final int moon_segmented_view = 2131297266;
  
  public static final int motion_base = 2131297267;
  
  public static final int mtrl_calendar_day_selector_frame = 2131297268;
  
  public static final int mtrl_calendar_days_of_week = 2131297269;
  
  public static final int mtrl_calendar_frame = 2131297270;
  
  public static final int mtrl_calendar_main_pane = 2131297271;
  
  public static final int mtrl_calendar_months = 2131297272;
  
  public static final int mtrl_calendar_selection_frame = 2131297273;
  
  public static final int mtrl_calendar_text_input_frame = 2131297274;
  
  public static final int mtrl_calendar_year_selector_frame = 2131297275;
  
  public static final int mtrl_card_checked_layer_id = 2131297276;
  
  public static final int mtrl_child_content_container = 2131297277;
  
  public static final int mtrl_internal_children_alpha_tag = 2131297278;
  
  public static final int mtrl_picker_fullscreen = 2131297279;
  
  public static final int mtrl_picker_header = 2131297280;
  
  public static final int mtrl_picker_header_selection_text = 2131297281;
  
  public static final int mtrl_picker_header_title_and_selection = 2131297282;
  
  public static final int mtrl_picker_header_toggle = 2131297283;
  
  public static final int mtrl_picker_text_input_date = 2131297284;
  
  public static final int mtrl_picker_text_input_range_end = 2131297285;
  
  public static final int mtrl_picker_text_input_range_start = 2131297286;
  
  public static final int mtrl_picker_title_text = 2131297287;
  
  public static final int multiply = 2131297288;
  
  public static final int musicSeekBar = 2131297289;
  
  public static final int nav_controller_view_tag = 2131297290;
  
  public static final int nav_host_fragment = 2131297291;
  
  public static final int nav_host_fragment_container = 2131297292;
  
  public static final int nav_view = 2131297293;
  
  public static final int navigation_community = 2131297294;
  
  public static final int navigation_header_container = 2131297295;
  
  public static final int navigation_home = 2131297296;
  
  public static final int navigation_my = 2131297297;
  
  public static final int navigation_shopping = 2131297298;
  
  public static final int nestedscrollview = 2131297299;
  
  /**
   * nestedscrollview is 2131297299 and none is 2131297302, so 2131297300 and 2131297301 have no
   * name here.
   */
  public static final int none = 2131297302;
  
  public static final int normal = 2131297303;
  
  public static final int notification_background = 2131297304;
  
  public static final int notification_main_column = 2131297305;
  
  public static final int notification_main_column_container = 2131297306;
  
  public static final int nowrap = 2131297307;
  
  public static final int off = 2131297308;
  
  public static final int ok = 2131297309;
  
  public static final int on = 2131297310;
  
  public static final int onAttachStateChangeListener = 2131297311;
  
  public static final int onDateChanged = 2131297312;
  
  public static final int ota_device_describe = 2131297313;
  
  public static final int ota_device_icon = 2131297314;
  
  public static final int ota_device_name = 2131297315;
  
  public static final int ota_device_tip = 2131297316;
  
  public static final int ota_update_bt = 2131297317;
  
  public static final int otherAllLayout = 2131297318;
  
  public static final int otherBrightnessSeekbar = 2131297319;
  
  public static final int otherBrightnessSeekbarValue = 2131297320;
  
  public static final int otherChangJingList = 2131297321;
  
  public static final int otherChart = 2131297322;
  
  public static final int otherControlLayout = 2131297323;
  
  public static final int otherCwSeekbar = 2131297324;
  
  public static final int otherFocus = 2131297325;
  
  public static final int otherFocusIcon = 2131297326;
  
  public static final int otherFocusLayout = 2131297327;
  
  public static final int otherFocusLine = 2131297328;
  
  public static final int otherFocusSwitch = 2131297329;
  
  public static final int otherFocusText = 2131297330;
  
  public static final int otherFocusTimerLayout = 2131297331;
  
  public static final int otherFold = 2131297332;
  
  public static final int otherLightControlLayout = 2131297333;
  
  public static final int otherRestGoto = 2131297334;
  
  public static final int otherRestIcon = 2131297335;
  
  public static final int otherRestText = 2131297336;
  
  public static final int otherRestTimerLayout = 2131297337;
  
  public static final int otherScene = 2131297338;
  
  public static final int otherSceneLine = 2131297339;
  
  public static final int other_switch_tag = 2131297340;
  
  public static final int outline = 2131297341;
  
  public static final int packNum = 2131297342;
  
  public static final int packNumEdit = 2131297343;
  
  public static final int packed = 2131297344;
  
  public static final int pan_music_se = 2131297345;
  
  public static final int parallax = 2131297346;
  
  public static final int parent = 2131297347;
  
  public static final int parentPanel = 2131297348;
  
  public static final int parentRelative = 2131297349;
  
  public static final int parent_matrix = 2131297350;
  
  public static final int password_back = 2131297351;
  
  public static final int password_confirm_bt = 2131297352;
  
  public static final int password_edit = 2131297353;
  
  public static final int password_logo = 2131297354;
  
  public static final int password_text = 2131297355;
  
  public static final int password_tip = 2131297356;
  
  public static final int password_toggle = 2131297357;
  
  public static final int path = 2131297358;
  
  public static final int pathRelative = 2131297359;
  
  public static final int pbBar = 2131297360;
  
  public static final int pbConnecting = 2131297361;
  
  public static final int pbLoading = 2131297362;
  
  public static final int pbScan = 2131297363;
  
  public static final int pcvColor = 2131297364;
  
  /**
   * pcvColor is 2131297364 and percent is 2131297366, a gap of one.
   */
  public static final int percent = 2131297366;
  
  public static final int performance = 2131297367;
  
  public static final int photoshopColorPickerView = 2131297368;
  
  public static final int pictureLeftBack = 2131297369;
  
  public static final int picture_id_editor = 2131297370;
  
  public static final int picture_id_preview = 2131297371;
  
  public static final int picture_recycler = 2131297372;
  
  public static final int picture_right = 2131297373;
  
  public static final int picture_title = 2131297374;
  
  public static final int picture_tv_cancel = 2131297375;
  
  public static final int picture_tv_ok = 2131297376;
  
  public static final int picture_tv_photo = 2131297377;
  
  public static final int picture_tv_video = 2131297378;
  
  public static final int pin = 2131297379;
  
  public static final int position = 2131297380;
  
  public static final int postLayout = 2131297381;
  
  public static final int preselection_icon = 2131297382;
  
  public static final int preselection_text = 2131297383;
  
  public static final int previewView = 2131297384;
  
  public static final int preview_image = 2131297385;
  
  public static final int preview_layout = 2131297386;
  
  public static final int preview_pager = 2131297387;
  
  public static final int progress = 2131297388;
  
  public static final int progress_circular = 2131297389;
  
  public static final int progress_horizontal = 2131297390;
  
  public static final int radio = 2131297391;
  
  /**
   * radio is 2131297391 and rbQuick is 2131297393, so 2131297392 is skipped. rbQuick and
   * rbStandard (2131297394) sort ahead of the rb_com_* names because uppercase letters come before
   * '_'.
   */
  public static final int rbQuick = 2131297393;
  
  public static final int rbStandard = 2131297394;
  
  /**
   * rb_com_1 to rb_com_3 are 2131297395 to 2131297397, and rb_effect_1 to rb_effect_3 continue at
   * 2131297398 to 2131297400. These single-digit suffixes happen to sort in numeric order; a tenth
   * member would break that.
   */
  public static final int rb_com_1 = 2131297395;
  
  public static final int rb_com_2 = 2131297396;
  
  public static final int rb_com_3 = 2131297397;
  
  public static final int rb_effect_1 = 2131297398;
  
  public static final int rb_effect_2 = 2131297399;
  
  public static final int rb_effect_3 = 2131297400;
  
  public static final int rb_negative = 2131297401;
  
  public static final int rb_positive = 2131297402;
  
  public static final int rectangles = 2131297403;
  
  /**
   * recycler, recyclerView, recycler_view and recyclerview are four distinct constants, 2131297404
   * to 2131297407. Their order follows character code: end of text, then 'V' (0x56), then '_'
   * (0x5F), then 'v' (0x76).
   */
  public static final int recycler = 2131297404;
  
  public static final int recyclerView = 2131297405;
  
  public static final int recycler_view = 2131297406;
  
  public static final int recyclerview = 2131297407;
  
  public static final int refreshLayout = 2131297408;
  
  public static final int refreshSkuLayout = 2131297409;
  
  public static final int refreshSkuList = 2131297410;
  
  public static final int refreshSkuTop = 2131297411;
  
  public static final int register_bt = 2131297412;
  
  public static final int reset_confirm_password_edit = 2131297413;
  
  public static final int reset_confirm_password_text = 2131297414;
  
  public static final int reset_password_back = 2131297415;
  
  public static final int reset_password_confirm_bt = 2131297416;
  
  public static final int reset_password_edit = 2131297417;
  
  public static final int reset_password_logo = 2131297418;
  
  public static final int reset_setting_password_text = 2131297419;
  
  public static final int reset_verification_back = 2131297420;
  
  public static final int reset_verification_edit = 2131297421;
  
  public static final int reset_verification_logo = 2131297422;
  
  public static final int reset_verification_resend = 2131297423;
  
  public static final int reset_verification_tip = 2131297424;
  
  public static final int restTimeGoto = 2131297425;
  
  public static final int restTimeLayout = 2131297426;
  
  public static final int restTimeTitle = 2131297427;
  
  public static final int restTimeValue = 2131297428;
  
  public static final int reverseSawtooth = 2131297429;
  
  public static final int rgSpeed = 2131297430;
  
  public static final int rg_com = 2131297431;
  
  public static final int rg_direction = 2131297432;
  
  public static final int rg_effect = 2131297433;
  
  public static final int rg_speed_radio_group = 2131297434;
  
  public static final int rg_speed_radio_quick = 2131297435;
  
  public static final int rg_speed_radio_slow = 2131297436;
  
  public static final int rg_temperature = 2131297437;
  
  public static final int right = 2131297438;
  
  public static final int right_icon = 2131297439;
  
  public static final int right_side = 2131297440;
  
  public static final int rlAlbum = 2131297441;
  
  public static final int rlSeekBar = 2131297442;
  
  public static final int rlTipList = 2131297443;
  
  public static final int rl_light = 2131297444;
  
  public static final int rl_nodevice = 2131297445;
  
  public static final int rl_question_feedback = 2131297446;
  
  public static final int rl_quick_exchange = 2131297447;
  
  public static final int rl_root = 2131297448;
  
  public static final int rootView = 2131297449;
  
  public static final int rootViewBg = 2131297450;
  
  public static final int rotate_scroll_wheel = 2131297451;
  
  public static final int rounded = 2131297452;
  
  public static final int row = 2131297453;
  
  public static final int row_reverse = 2131297454;
  
  public static final int rv = 2131297455;
  
  public static final int rvCustom = 2131297456;
  
  public static final int rvDefault = 2131297457;
  
  public static final int rvImageList = 2131297458;
  
  public static final int rvList = 2131297459;
  
  public static final int rv_color = 2131297460;
  
  public static final int rv_com = 2131297461;
  
  public static final int rv_common_color = 2131297462;
  
  public static final int rv_devices = 2131297463;
  
  public static final int rv_dynamiceffect = 2131297464;
  
  public static final int rv_gallery = 2131297465;
  
  public static final int rv_photo = 2131297466;
  
  public static final int rv_select_colour = 2131297467;
  
  public static final int save_non_transition_alpha = 2131297468;
  
  public static final int save_overlay_view = 2131297469;
  
  public static final int sawtooth = 2131297470;
  
  /**
   * sbBgLight (2131297471) and sbBglight (2131297472) differ only in the case of one letter. Java
   * identifiers are case-sensitive, so the two names refer to different values.
   */
  public static final int sbBgLight = 2131297471;
  
  public static final int sbBglight = 2131297472;
  
  public static final int sbColor = 2131297473;
  
  public static final int sbProgress = 2131297474;
  
  public static final int sbProgressLight = 2131297475;
  
  /**
   * sbSensitibity is 2131297476 and sb_sensitivity is 2131297479. Besides the spelling, the
   * camelCase form sorts earlier because 'S' comes before '_'.
   */
  public static final int sbSensitibity = 2131297476;
  
  public static final int sbSpeed = 2131297477;
  
  public static final int sb_light = 2131297478;
  
  public static final int sb_sensitivity = 2131297479;
  
  public static final int sb_speed = 2131297480;
  
  public static final int sb_voice = 2131297481;
  
  public static final int scSwitch = 2131297482;
  
  public static final int scale = 2131297483;
  
  public static final int scale_scroll_wheel = 2131297484;
  
  public static final int screen = 2131297485;
  
  /**
   * screen is 2131297485 and scrollIndicatorDown is 2131297487, skipping 2131297486.
   */
  public static final int scrollIndicatorDown = 2131297487;
  
  public static final int scrollIndicatorUp = 2131297488;
  
  public static final int scrollView = 2131297489;
  
  public static final int scroll_view = 2131297490;
  
  public static final int scrollable = 2131297491;
  
  public static final int search_back = 2131297492;
  
  public static final int search_badge = 2131297493;
  
  public static final int search_bar = 2131297494;
  
  public static final int search_block = 2131297495;
  
  public static final int search_button = 2131297496;
  
  public static final int search_cancel_text = 2131297497;
  
  public static final int search_close_btn = 2131297498;
  
  public static final int search_data_double_list = 2131297499;
  
  public static final int search_data_list = 2131297500;
  
  public static final int search_device_icon = 2131297501;
  
  public static final int search_device_layout = 2131297502;
  
  public static final int search_device_list_close = 2131297503;
  
  public static final int search_device_name = 2131297504;
  
  public static final int search_device_type = 2131297505;
  
  public static final int search_edit_frame = 2131297506;
  
  public static final int search_go_btn = 2131297507;
  
  public static final int search_mag_icon = 2131297508;
  
  public static final int search_no_device_img = 2131297509;
  
  public static final int search_no_device_layout = 2131297510;
  
  public static final int search_plate = 2131297511;
  
  public static final int search_progress = 2131297512;
  
  public static final int search_src_text = 2131297513;
  
  public static final int search_tip = 2131297514;
  
  public static final int search_view_layout = 2131297515;
  
  public static final int search_voice_btn = 2131297516;
  
  public static final int seekbar = 2131297517;
  
  public static final int seekbar_baohe = 2131297518;
  
  public static final int seekbar_liangdu = 2131297519;
  
  public static final int seekbar_progress = 2131297520;
  
  public static final int seekbar_sensitivity = 2131297521;
  
  public static final int seekbar_sexiang = 2131297522;
  
  public static final int seekbar_value = 2131297523;
  
  public static final int segmentedDefColorList = 2131297524;
  
  public static final int segmentedDefColorText = 2131297525;
  
  public static final int segmentedMyColorText = 2131297526;
  
  public static final int segmented_color_progress = 2131297527;
  
  public static final int segmented_main_recycle = 2131297528;
  
  public static final int segmented_my_color_list = 2131297529;
  
  public static final int segmented_save = 2131297530;
  
  public static final int segmented_scroll = 2131297531;
  
  public static final int segmented_tab = 2131297532;
  
  public static final int segmented_tip = 2131297533;
  
  public static final int select_bar_layout = 2131297534;
  
  public static final int select_dialog_listview = 2131297535;
  
  public static final int selected = 2131297536;
  
  public static final int settingDeviceOtherLayout = 2131297537;
  
  public static final int setting_device_cancel = 2131297538;
  
  public static final int setting_device_confirm = 2131297539;
  
  public static final int setting_device_delete = 2131297540;
  
  public static final int setting_device_info_layout = 2131297541;
  
  public static final int setting_device_name_close = 2131297542;
  
  public static final int setting_device_other_title = 2131297543;
  
  public static final int setting_device_type_name = 2131297544;
  
  public static final int shareCloseBt = 2131297545;
  
  public static final int shareExchangeEdit = 2131297546;
  
  public static final int shareExchangeIcon = 2131297547;
  
  public static final int shareExchangeName = 2131297548;
  
  public static final int shareExchangeTipIcon = 2131297549;
  
  public static final int shareExchangeTipText = 2131297550;
  
  public static final int shareIcon = 2131297551;
  
  public static final int shareLayout = 2131297552;
  
  public static final int shareLayoutBanner = 2131297553;
  
  public static final int shareList = 2131297554;
  
  public static final int shareName = 2131297555;
  
  public static final int shareSetBt = 2131297556;
  
  public static final int shareSetCollect = 2131297557;
  
  public static final int shareSetCollectText = 2131297558;
  
  public static final int shareSetIcon = 2131297559;
  
  public static final int shareSetName = 2131297560;
  
  /**
   * Around these names the gaps widen: shareSetName is 2131297560, shortcut 2131297563, sin
   * 2131297567 and slide 2131297569. Between each pair at least one number has no field here.
   */
  public static final int shortcut = 2131297563;
  
  public static final int sin = 2131297567;
  
  public static final int slide = 2131297569;
  
  public static final int smallLabel = 2131297570;
  
  public static final int small_close = 2131297571;
  
  public static final int small_id = 2131297572;
  
  public static final int smlContent = 2131297573;
  
  public static final int snackbar_action = 2131297574;
  
  public static final int snackbar_text = 2131297575;
  
  public static final int space_around = 2131297578;
  
  public static final int space_between = 2131297579;
  
  public static final int space_evenly = 2131297580;
  
  public static final int spacer = 2131297581;
  
  public static final int spinner = 2131297582;
  
  public static final int splash = 2131297583;
  
  public static final int spline = 2131297584;
  
  public static final int split_action_bar = 2131297585;
  
  public static final int spread = 2131297586;
  
  public static final int spread_inside = 2131297587;
  
  public static final int square = 2131297588;
  
  public static final int src_atop = 2131297589;
  
  public static final int src_in = 2131297590;
  
  public static final int src_over = 2131297591;
  
  public static final int srfView = 2131297592;
  
  public static final int srl_classics_arrow = 2131297593;
  
  public static final int srl_classics_center = 2131297594;
  
  public static final int srl_classics_progress = 2131297595;
  
  public static final int srl_classics_title = 2131297596;
  
  public static final int srl_classics_update = 2131297597;
  
  public static final int srl_tag = 2131297598;
  
  /**
   * srl_tag is 2131297598 and standard is 2131297608, so nine numbers, 2131297599 to 2131297607,
   * have no name in this class. This is the widest step in the s section.
   */
  public static final int standard = 2131297608;
  
  public static final int start = 2131297609;
  
  public static final int startHorizontal = 2131297610;
  
  public static final int startVertical = 2131297611;
  
  public static final int state_aspect_ratio = 2131297612;
  
  public static final int state_rotate = 2131297613;
  
  public static final int state_scale = 2131297614;
  
  public static final int staticLayout = 2131297615;
  
  public static final int staticPostLayout = 2131297616;
  
  public static final int status_bar_latest_event_content = 2131297617;
  
  public static final int stop = 2131297618;
  
  public static final int stretch = 2131297619;
  
  public static final int submenuarrow = 2131297620;
  
  public static final int submit_area = 2131297621;
  
  /**
   * Here the listed order and the numeric order differ. surface_container (2131297623) is written
   * before surfaceView (2131297622), but its value is one higher, because 'V' (0x56) has a lower
   * character code than '_' (0x5F). Reading order of declarations does not define numeric order.
   */
  public static final int surface_container = 2131297623;
  
  /**
   * surfaceView's value, 2131297622, is smaller than that of the field declared just above it. Any
   * check that expects each field to exceed the one before it fails at this spot.
   */
  public static final int surfaceView = 2131297622;
  
  public static final int svUpdataMsg = 2131297624;
  
  public static final int svgDrawView = 2131297625;
  
  public static final int swipeRefreshLayout = 2131297626;
  
  public static final int switchWidget = 2131297627;
  
  public static final int switch_open = 2131297628;
  
  public static final int switch_timer_open = 2131297629;
  
  public static final int tabMode = 2131297630;
  
  public static final int tab_dialog_viewpager = 2131297631;
  
  public static final int tab_music_mode = 2131297632;
  
  public static final int tag_accessibility_actions = 2131297633;
  
  public static final int tag_accessibility_clickable_spans = 2131297634;
  
  public static final int tag_accessibility_heading = 2131297635;
  
  public static final int tag_accessibility_pane_title = 2131297636;
  
  public static final int tag_on_apply_window_listener = 2131297637;
  
  public static final int tag_on_receive_content_listener = 2131297638;
  
  public static final int tag_on_receive_content_mime_types = 2131297639;
  
  public static final int tag_screen_reader_focusable = 2131297640;
  
  public static final int tag_state_description = 2131297641;
  
  public static final int tag_transition_group = 2131297642;
  
  public static final int tag_unhandled_key_event_manager = 2131297643;
  
  public static final int tag_unhandled_key_listeners = 2131297644;
  
  public static final int tag_window_insets_animation_callback = 2131297645;
  
  public static final int testClose = 2131297646;
  
  public static final int testOpen = 2131297647;
  
  public static final int testPhotoshopColorPickerView = 2131297648;
  
  public static final int test_checkbox_android_button_tint = 2131297649;
  
  public static final int test_checkbox_app_button_tint = 2131297650;
  
  public static final int test_light_bt = 2131297651;
  
  public static final int test_light_seekbar = 2131297652;
  
  public static final int test_light_value = 2131297653;
  
  /**
   * The test_p1 to test_p4 groups each hold four names: base, _def, _progress and _value. They
   * take consecutive values with a stride of four: test_p1 is 2131297654 and test_p2 is
   * 2131297658. This stride comes from the names alone, so code should still reference the named
   * fields directly.
   */
  public static final int test_p1 = 2131297654;
  
  public static final int test_p1_def = 2131297655;
  
  public static final int test_p1_progress = 2131297656;
  
  public static final int test_p1_value = 2131297657;
  
  public static final int test_p2 = 2131297658;
  
  public static final int test_p2_def = 2131297659;
  
  public static final int test_p2_progress = 2131297660;
  
  public static final int test_p2_value = 2131297661;
  
  public static final int test_p3 = 2131297662;
  
  public static final int test_p3_def = 2131297663;
  
  public static final int test_p3_progress = 2131297664;
  
  public static final int test_p3_value = 2131297665;
  
  public static final int test_p4 = 2131297666;
  
  public static final int test_p4_def = 2131297667;
  
  public static final int test_p4_progress = 2131297668;
  
  public static final int test_p4_value = 2131297669;
  
  public static final int text = 2131297670;
  
  public static final int text2 = 2131297671;
  
  /**
   * text2 is 2131297671 and textSpacerNoButtons is 2131297673, then textSpacerNoTitle is
   * 2131297674 and textWatcher 2131297676. A single unnamed number sits in each of the two gaps.
   */
  public static final int textSpacerNoButtons = 2131297673;
  
  public static final int textSpacerNoTitle = 2131297674;
  
  public static final int textWatcher = 2131297676;
  
  public static final int text_input_end_icon = 2131297677;
  
  public static final int text_input_start_icon = 2131297678;
  
  public static final int text_tip = 2131297679;
  
  public static final int text_view_crop = 2131297680;
  
  public static final int text_view_rotate = 2131297681;
  
  public static final int text_view_scale = 2131297682;
  
  public static final int textinput_counter = 2131297683;
  
  public static final int textinput_error = 2131297684;
  
  public static final int textinput_helper_text = 2131297685;
  
  public static final int thumb = 2131297686;
  
  public static final int time = 2131297687;
  
  public static final int timerChooseTimeDefault = 2131297688;
  
  public static final int timerChooseTimeModeDefault = 2131297689;
  
  public static final int timerChooseTimeModeDefaultTip = 2131297690;
  
  public static final int timerChooseTimeModeGroup = 2131297691;
  
  public static final int timerChooseTimeModeLayout = 2131297692;
  
  public static final int timerChooseTimeModeOther = 2131297693;
  
  public static final int timerChooseTimeModeOtherTip = 2131297694;
  
  public static final int timerChooseTimeModeTip = 2131297695;
  
  /**
   * timerChooseWeekFri through timerChooseWeekWed sort alphabetically as Fri, Mon, Sat, Sun, Thu,
   * Tue, Wed, with timerChooseWeekTitle (2131297701) placed between Thu and Tue. Their values give
   * neither calendar order nor a range made up only of days.
   */
  public static final int timerChooseWeekFri = 2131297696;
  
  public static final int timerChooseWeekMon = 2131297697;
  
  public static final int timerChooseWeekSat = 2131297698;
  
  public static final int timerChooseWeekSun = 2131297699;
  
  public static final int timerChooseWeekThu = 2131297700;
  
  public static final int timerChooseWeekTitle = 2131297701;
  
  public static final int timerChooseWeekTue = 2131297702;
  
  public static final int timerChooseWeekWed = 2131297703;
  
  public static final int timerEndTime = 2131297704;
  
  public static final int timerEndTimeGoto = 2131297705;
  
  public static final int timerEndTimeGotoTv = 2131297706;
  
  public static final int timerEndTimeLayout = 2131297707;
  
  public static final int timerHourglassBgColor = 2131297708;
  
  public static final int timerHourglassBgColorImg = 2131297709;
  
  public static final int timerHourglassBrightness = 2131297710;
  
  public static final int timerHourglassContentColor = 2131297711;
  
  public static final int timerHourglassContentColorImg = 2131297712;
  
  public static final int timerHourglassLayout = 2131297713;
  
  public static final int timerHourglassSwitch = 2131297714;
  
  public static final int timerHourglassTime = 2131297715;
  
  public static final int timerHourglassTitle = 2131297716;
  
  public static final int timerLastBrightness = 2131297717;
  
  public static final int timerLastBrightnessLayout = 2131297718;
  
  public static final int timerLastBrightnessSeekbar = 2131297719;
  
  public static final int timerLastBrightnessValue = 2131297720;
  
  public static final int timerStartTime = 2131297721;
  
  public static final int timerStartTimeGoto = 2131297722;
  
  public static final int timerStartTimeGotoTv = 2131297723;
  
  public static final int timerStartTimeLayout = 2131297724;
  
  public static final int timer_choose_close_layout = 2131297725;
  
  public static final int timer_choose_count_down_layout = 2131297726;
  
  public static final int timer_choose_goto_img = 2131297727;
  
  public static final int timer_choose_layout = 2131297728;
  
  public static final int timer_choose_open_layout = 2131297729;
  
  public static final int timer_choose_time_tv = 2131297730;
  
  public static final int timer_choose_week_fri = 2131297731;
  
  public static final int timer_choose_week_mon = 2131297732;
  
  public static final int timer_choose_week_sat = 2131297733;
  
  /**
   * timer_choose_week_save_bt (2131297734) falls between timer_choose_week_sat and
   * timer_choose_week_sun, and timer_choose_week_title (2131297737) falls between thu and tue. A
   * numeric span over the day fields takes in both non-day fields.
   */
  public static final int timer_choose_week_save_bt = 2131297734;
  
  public static final int timer_choose_week_sun = 2131297735;
  
  public static final int timer_choose_week_thu = 2131297736;
  
  public static final int timer_choose_week_title = 2131297737;
  
  public static final int timer_choose_week_tue = 2131297738;
  
  public static final int timer_choose_week_wed = 2131297739;
  
  public static final int timer_close_other = 2131297740;
  
  public static final int timer_close_switch = 2131297741;
  
  public static final int timer_close_time = 2131297742;
  
  public static final int timer_close_title = 2131297743;
  
  public static final int timer_close_week = 2131297744;
  
  public static final int timer_open_close_layout = 2131297745;
  
  public static final int timer_open_other = 2131297746;
  
  public static final int timer_open_switch = 2131297747;
  
  public static final int timer_open_time = 2131297748;
  
  public static final int timer_open_title = 2131297749;
  
  public static final int timer_open_week = 2131297750;
  
  public static final int timer_other_describe = 2131297751;
  
  public static final int timer_other_tip = 2131297752;
  
  public static final int timer_other_title = 2131297753;
  
  public static final int title = 2131297754;
  
  public static final int titleBar = 2131297755;
  
  public static final int titleDividerNoCustom = 2131297756;
  
  public static final int title_container = 2131297757;
  
  public static final int title_template = 2131297758;
  
  public static final int toast_tip_text = 2131297759;
  
  /**
   * toast_tip_text is 2131297759 and toolbar is 2131297761, so 2131297760 has no field. The
   * toolbar_* names that follow, up to toolbar_title at 2131297772, are consecutive.
   */
  public static final int toolbar = 2131297761;
  
  public static final int toolbar_back_text = 2131297762;
  
  public static final int toolbar_backiv = 2131297763;
  
  public static final int toolbar_edittext = 2131297764;
  
  public static final int toolbar_icon = 2131297765;
  
  public static final int toolbar_iv_search_clear = 2131297766;
  
  public static final int toolbar_lay = 2131297767;
  
  public static final int toolbar_menu_img = 2131297768;
  
  public static final int toolbar_menu_img_other = 2131297769;
  
  public static final int toolbar_menu_text = 2131297770;
  
  public static final int toolbar_search = 2131297771;
  
  public static final int toolbar_title = 2131297772;
  
  public static final int top = 2131297773;
  
  public static final int topPanel = 2131297774;
  
  public static final int top_line = 2131297775;
  
  public static final int top_tip = 2131297776;
  
  public static final int total = 2131297777;
  
  public static final int touch_outside = 2131297778;
  
  /**
   * touch_outside is 2131297778 and transition_current_scene is 2131297781, leaving 2131297779 and
   * 2131297780 without names.
   */
  public static final int transition_current_scene = 2131297781;
  
  public static final int transition_layout_save = 2131297782;
  
  public static final int transition_position = 2131297783;
  
  public static final int transition_scene_layoutid_cache = 2131297784;
  
  public static final int transition_transform = 2131297785;
  
  public static final int triangle = 2131297786;
  
  public static final int tsvClose = 2131297787;
  
  public static final int tsvOpen = 2131297788;
  
  public static final int tsvSelect = 2131297789;
  
  public static final int tvAddCommon = 2131297790;
  
  public static final int tvApply = 2131297791;
  
  public static final int tvBglight = 2131297792;
  
  public static final int tvBglightValue = 2131297793;
  
  public static final int tvCamera = 2131297794;
  
  public static final int tvCancel = 2131297795;
  
  public static final int tvCheck = 2131297796;
  
  public static final int tvColor = 2131297797;
  
  public static final int tvConfirm = 2131297798;
  
  public static final int tvContext = 2131297799;
  
  public static final int tvCustom = 2131297800;
  
  public static final int tvDelete = 2131297801;
  
  public static final int tvEmptyTip = 2131297802;
  
  public static final int tvExt = 2131297803;
  
  public static final int tvHint = 2131297804;
  
  public static final int tvHintWifiConnectFail = 2131297805;
  
  public static final int tvHw = 2131297806;
  
  public static final int tvInfo = 2131297807;
  
  public static final int tvInitialize = 2131297808;
  
  public static final int tvInputNumber = 2131297809;
  
  public static final int tvLightProgress = 2131297810;
  
  public static final int tvLowerVersion = 2131297811;
  
  public static final int tvModel = 2131297812;
  
  public static final int tvName = 2131297813;
  
  public static final int tvNewVersion = 2131297814;
  
  public static final int tvNo = 2131297815;
  
  public static final int tvNoSupport = 2131297816;
  
  public static final int tvOne = 2131297817;
  
  public static final int tvProcess = 2131297818;
  
  public static final int tvRefresh = 2131297819;
  
  public static final int tvRepet = 2131297820;
  
  public static final int tvReply = 2131297821;
  
  public static final int tvSave = 2131297822;
  
  public static final int tvSend = 2131297823;
  
  public static final int tvSensitibityValue = 2131297824;
  
  public static final int tvSpeedValue = 2131297825;
  
  public static final int tvSw = 2131297826;
  
  public static final int tvText = 2131297827;
  
  public static final int tvTextColor = 2131297828;
  
  public static final int tvTime = 2131297829;
  
  public static final int tvTimerChooseTime = 2131297830;
  
  public static final int tvTimerTime = 2131297831;
  
  public static final int tvTip = 2131297832;
  
  public static final int tvTitle = 2131297833;
  
  public static final int tvToContext = 2131297834;
  
  public static final int tvTwo = 2131297835;
  
  public static final int tvType = 2131297836;
  
  public static final int tvUUID = 2131297837;
  
  public static final int tvUpdate = 2131297838;
  
  public static final int tvUpdateMsg = 2131297839;
  
  public static final int tvUpdateTip = 2131297840;
  
  public static final int tvUserName = 2131297841;
  
  public static final int tvVersion = 2131297842;
  
  public static final int tvYes = 2131297843;
  
  /**
   * tv_Name (2131297844), tvName (2131297813) and tv_name (2131297908) are three separate
   * constants whose names differ only in case or underscores. In character-code order the capital
   * 'N' after the underscore puts tv_Name ahead of tv_account_nickname.
   */
  public static final int tv_Name = 2131297844;
  
  public static final int tv_PlayPause = 2131297845;
  
  public static final int tv_Quit = 2131297846;
  
  public static final int tv_Saturation = 2131297847;
  
  public static final int tv_Stop = 2131297848;
  
  public static final int tv_account_nickname = 2131297849;
  
  public static final int tv_account_nickname_text = 2131297850;
  
  public static final int tv_alarm_delay = 2131297851;
  
  public static final int tv_alarm_set_tip = 2131297852;
  
  public static final int tv_alarm_tip = 2131297853;
  
  public static final int tv_awaken_tip = 2131297854;
  
  public static final int tv_clear = 2131297855;
  
  public static final int tv_clock = 2131297856;
  
  public static final int tv_color = 2131297857;
  
  public static final int tv_com_name = 2131297858;
  
  public static final int tv_committime = 2131297859;
  
  public static final int tv_confirm = 2131297860;
  
  public static final int tv_content = 2131297861;
  
  public static final int tv_current = 2131297862;
  
  public static final int tv_current_mode = 2131297863;
  
  public static final int tv_custom = 2131297864;
  
  public static final int tv_custom_effect = 2131297865;
  
  public static final int tv_custom_light = 2131297866;
  
  public static final int tv_ddh = 2131297867;
  
  public static final int tv_desc = 2131297868;
  
  public static final int tv_desc_name = 2131297869;
  
  public static final int tv_desc_value = 2131297870;
  
  public static final int tv_dialog_message = 2131297871;
  
  public static final int tv_duration = 2131297872;
  
  public static final int tv_dx_direction = 2131297873;
  
  public static final int tv_dx_name = 2131297874;
  
  public static final int tv_dx_name_value = 2131297875;
  
  public static final int tv_dxmode = 2131297876;
  
  public static final int tv_dxmode_value = 2131297877;
  
  public static final int tv_edittext_name = 2131297878;
  
  public static final int tv_email = 2131297879;
  
  public static final int tv_empty = 2131297880;
  
  public static final int tv_example = 2131297881;
  
  public static final int tv_folder_name = 2131297882;
  
  public static final int tv_follow_enviro_change = 2131297883;
  
  public static final int tv_follow_light_change = 2131297884;
  
  public static final int tv_frequency = 2131297885;
  
  public static final int tv_gif = 2131297886;
  
  public static final int tv_goto_set = 2131297887;
  
  public static final int tv_group_name = 2131297888;
  
  public static final int tv_group_sort = 2131297889;
  
  public static final int tv_image_mime_type = 2131297890;
  
  public static final int tv_jshh = 2131297891;
  
  public static final int tv_lamp_tip = 2131297892;
  
  public static final int tv_liangdu_icon = 2131297893;
  
  public static final int tv_liangdu_text = 2131297894;
  
  public static final int tv_liangdu_value = 2131297895;
  
  public static final int tv_light_value = 2131297896;
  
  public static final int tv_link = 2131297897;
  
  public static final int tv_login_tip = 2131297898;
  
  public static final int tv_long_chart = 2131297899;
  
  public static final int tv_media_num = 2131297900;
  
  public static final int tv_music = 2131297901;
  
  public static final int tv_musicStatus = 2131297902;
  
  public static final int tv_musicTime = 2131297903;
  
  public static final int tv_musicTotal = 2131297904;
  
  public static final int tv_music_name = 2131297905;
  
  public static final int tv_music_song = 2131297906;
  
  public static final int tv_myissue_tip = 2131297907;
  
  public static final int tv_name = 2131297908;
  
  public static final int tv_new_version = 2131297909;
  
  public static final int tv_nodevice = 2131297910;
  
  public static final int tv_noplay = 2131297911;
  
  public static final int tv_off = 2131297912;
  
  public static final int tv_on = 2131297913;
  
  public static final int tv_pancolor = 2131297914;
  
  public static final int tv_photo_add_tip = 2131297915;
  
  public static final int tv_pmd = 2131297916;
  
  public static final int tv_pop_menu = 2131297917;
  
  public static final int tv_prew = 2131297918;
  
  public static final int tv_prompt = 2131297919;
  
  public static final int tv_repeat = 2131297920;
  
  public static final int tv_save = 2131297921;
  
  public static final int tv_scanning = 2131297922;
  
  public static final int tv_selected = 2131297923;
  
  /**
   * tv_sensitibity_value is 2131297924 and tv_sensitivity_value is 2131297926, with tv_sensitivity
   * at 2131297925 between them. These are three different fields, not one field under three
   * spellings.
   */
  public static final int tv_sensitibity_value = 2131297924;
  
  public static final int tv_sensitivity = 2131297925;
  
  public static final int tv_sensitivity_value = 2131297926;
  
  public static final int tv_setC = 2131297927;
  
  public static final int tv_setF = 2131297928;
  
  public static final int tv_shichang = 2131297929;
  
  public static final int tv_sign = 2131297930;
  
  public static final int tv_speed = 2131297931;
  
  public static final int tv_speed_text = 2131297932;
  
  public static final int tv_speed_value = 2131297933;
  
  public static final int tv_temperature = 2131297934;
  
  public static final int tv_time = 2131297935;
  
  public static final int tv_timer_choose_time = 2131297936;
  
  public static final int tv_tip = 2131297937;
  
  public static final int tv_tip_color = 2131297938;
  
  public static final int tv_tip_picker = 2131297939;
  
  public static final int tv_tip_syncpro = 2131297940;
  
  public static final int tv_title = 2131297941;
  
  public static final int tv_title_clock = 2131297942;
  
  public static final int tv_title_type = 2131297943;
  
  public static final int tv_total_device = 2131297944;
  
  public static final int tv_wtfk = 2131297945;
  
  public static final int ucrop = 2131297946;
  
  public static final int ucrop_frame = 2131297947;
  
  public static final int ucrop_photobox = 2131297948;
  
  public static final int unchecked = 2131297949;
  
  public static final int uniform = 2131297950;
  
  public static final int unlabeled = 2131297951;
  
  public static final int up = 2131297952;
  
  public static final int update_progress = 2131297953;
  
  public static final int update_progress_value = 2131297954;
  
  public static final int update_tip = 2131297955;
  
  public static final int update_title = 2131297956;
  
  /**
   * update_title is 2131297956 and vBgColor is 2131297958, so 2131297957 has no name here. The
   * vXxx camelCase names then come before vertical, since uppercase letters sort before lowercase.
   */
  public static final int vBgColor = 2131297958;
  
  public static final int vCancelClick = 2131297959;
  
  public static final int vPenColor = 2131297960;
  
  public static final int vPoint = 2131297961;
  
  public static final int vTip = 2131297962;
  
  public static final int vTipInLeft = 2131297963;
  
  public static final int vTouch = 2131297964;
  
  public static final int vertical = 2131297965;
  
  public static final int video = 2131297966;
  
  public static final int video_item_player = 2131297967;
  
  public static final int video_line = 2131297968;
  
  public static final int video_play_preview = 2131297969;
  
  public static final int video_view = 2131297970;
  
  public static final int view = 2131297971;
  
  public static final int viewBorder = 2131297972;
  
  public static final int viewClickMask = 2131297973;
  
  /**
   * viewPaer (2131297974) and viewpaer (2131298002) differ only in the case of one letter, yet
   * they lie far apart numerically. A lowercase 'p' sorts after every view_* name, which explains
   * the distance.
   */
  public static final int viewPaer = 2131297974;
  
  public static final int view_awaken_alarm1 = 2131297975;
  
  public static final int view_awaken_alarm2 = 2131297976;
  
  public static final int view_awaken_sleep = 2131297977;
  
  public static final int view_awaken_sunrise = 2131297978;
  
  public static final int view_click_time = 2131297979;
  
  public static final int view_count_tag = 2131297980;
  
  public static final int view_fenge = 2131297981;
  
  public static final int view_index_tag = 2131297982;
  
  public static final int view_line = 2131297983;
  
  /**
   * view_line0 to view_line3 are 2131297984 to 2131297987, right after view_line at 2131297983.
   * view_point1 to view_point4 follow the same pattern later at 2131297993 to 2131297996.
   */
  public static final int view_line0 = 2131297984;
  
  public static final int view_line1 = 2131297985;
  
  public static final int view_line2 = 2131297986;
  
  public static final int view_line3 = 2131297987;
  
  public static final int view_new = 2131297988;
  
  public static final int view_new1 = 2131297989;
  
  public static final int view_offset_helper = 2131297990;
  
  public static final int view_overlay = 2131297991;
  
  public static final int view_pancolor = 2131297992;
  
  /**
   * view_point1 through view_point4 are consecutive only because no other name sorts between them.
   * A new name such as view_point10 would take a number between view_point1 and view_point2.
   */
  public static final int view_point1 = 2131297993;
  
  public static final int view_point2 = 2131297994;
  
  public static final int view_point3 = 2131297995;
  
  public static final int view_point4 = 2131297996;
  
  public static final int view_tag = 2131297997;
  
  public static final int view_tree_lifecycle_owner = 2131297998;
  
  public static final int view_tree_saved_state_registry_owner = 2131297999;
  
  public static final int view_waterpipple = 2131298000;
  
  public static final int viewfinderView = 2131298001;
  
  public static final int viewpaer = 2131298002;
  
  public static final int visible = 2131298003;
  
  public static final int visible_removing_fragment_view_tag = 2131298004;
  
  public static final int volume_progressbar = 2131298005;
  
  public static final int vpContainer = 2131298006;
  
  public static final int vp_homeall = 2131298007;
  
  public static final int vp_video = 2131298008;
  
  public static final int web_progressbar = 2131298009;
  
  public static final int web_view = 2131298010;
  
  public static final int wheel_date_picker_day = 2131298011;
  
  public static final int wheel_date_picker_day_tv = 2131298012;
  
  public static final int wheel_date_picker_month = 2131298013;
  
  public static final int wheel_date_picker_month_tv = 2131298014;
  
  public static final int wheel_date_picker_year = 2131298015;
  
  public static final int wheel_date_picker_year_tv = 2131298016;
  
  public static final int widget_container = 2131298017;
  
  public static final int withAuxiliaryText = 2131298018;
  
  public static final int withMainText = 2131298019;
  
  /**
   * withMainText is 2131298019 and wrap is 2131298021, so 2131298020 is unnamed. wrap,
   * wrap_content and wrap_reverse then run consecutively from 2131298021 to 2131298023.
   */
  public static final int wrap = 2131298021;
  
  public static final int wrap_content = 2131298022;
  
  public static final int wrap_reverse = 2131298023;
  
  public static final int wrapper_controls = 2131298024;
  
  public static final int wrapper_reset_rotate = 2131298025;
  
  public static final int wrapper_rotate_by_angle = 2131298026;
  
  public static final int wrapper_states = 2131298027;
  
  /**
   * The last and largest value in the class. 2131298028 is 16185619 below Integer.MAX_VALUE
   * (2147483647), so every field fits in a signed int and is positive. None of the values equals 0
   * or -1, and the whole range spans 1771 from BOTTOM_END.
   */
  public static final int wrcSelect = 2131298028;
}
