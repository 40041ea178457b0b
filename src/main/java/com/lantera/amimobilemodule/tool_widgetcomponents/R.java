package com.lantera.amimobilemodule.tool_widgetcomponents;

public final class R {

  private R() {}

  public static final class attr {

    public static final int backgroundTint = 1979842564;

    public static final int completed = 1979842572;

    public static final int current = 1979842574;

    public static final int hinTextKey = 1979842578;

    public static final int lottieAnimationViewStyle = 1979842580;

    public static final int lottie_autoPlay = 1979842581;

    public static final int lottie_cacheComposition = 1979842582;

    public static final int lottie_colorFilter = 1979842583;

    public static final int lottie_enableMergePathsForKitKatAndAbove = 1979842584;

    public static final int lottie_fallbackRes = 1979842585;

    public static final int lottie_fileName = 1979842586;

    public static final int lottie_ignoreDisabledSystemAnimations = 1979842587;

    public static final int lottie_imageAssetsFolder = 1979842588;

    public static final int lottie_loop = 1979842589;

    public static final int lottie_progress = 1979842590;

    public static final int lottie_rawRes = 1979842591;

    public static final int lottie_renderMode = 1979842592;

    public static final int lottie_repeatCount = 1979842593;

    public static final int lottie_repeatMode = 1979842594;

    public static final int lottie_scale = 1979842595;

    public static final int lottie_speed = 1979842596;

    public static final int lottie_url = 1979842597;

    public static final int next = 1979842598;

    public static final int progress = 1979842603;

    public static final int progressColor = 1979842604;

    public static final int progressRadius = 1979842605;

    public static final int secondaryProgressColor = 1979842613;

    public static final int secondaryProgressRadius = 1979842614;

    public static final int size = 1979842625;

    public static final int spacing = 1979842626;

    public static final int textKey = 1979842628;

    public static final int timeFormat = 1979842631;

    private attr() {}
  }

  public static final class color {

    public static final int androidToggleColorOff = 1979908096;

    public static final int androidToggleColorOn = 1979908097;

    public static final int backgroundCtaButtonPrimary = 1979908098;

    public static final int backgroundCtaButtonSecondary = 1979908099;

    public static final int backgroundHomeButton = 1979908100;

    public static final int backgroundPrimary = 1979908101;

    public static final int backgroundPrimaryDark = 1979908102;

    public static final int backgroundSecondary = 1979908103;

    public static final int boxBackgroundColorOnSecondary = 1979908104;

    public static final int dialog_shadow = 1979908106;

    public static final int dividerColorPrimary = 1979908107;

    public static final int elementColorOnPrimary = 1979908108;

    public static final int stepperColorActive = 1979908117;

    public static final int stepperColorInactive = 1979908118;

    public static final int switch_thumb_color = 1979908119;

    public static final int switch_track_color = 1979908120;

    public static final int textColorCtaButtonPrimary = 1979908121;

    public static final int textColorCtaButtonSecondary = 1979908122;

    public static final int textColorDeselected = 1979908123;

    public static final int textColorHomeButton = 1979908124;

    public static final int textColorPrimary = 1979908125;

    public static final int white = 1979908126;

    private color() {}
  }

  public static final class dimen {

    public static final int button_margin_bottom = 1979973634;

    public static final int button_radius = 1979973635;

    public static final int screen_container_padding_horizontal = 1979973675;

    public static final int search_config_input_height = 1979973676;

    public static final int search_config_input_icon_margin = 1979973677;

    public static final int search_config_input_icon_margin_end = 1979973678;

    public static final int search_config_input_text_size = 1979973679;

    public static final int search_config_note_margin = 1979973680;

    public static final int toolbar_costaTextView_textSize = 1979973681;

    public static final int toolbar_image_paddingStartEnd = 1979973682;

    public static final int toolbar_item_space = 1979973683;

    public static final int toolbar_layout_contentInset = 1979973684;

    public static final int toolbar_layout_inset = 1979973685;

    public static final int toolbar_layout_marginTop = 1979973686;

    public static final int toolbar_leftImage_height = 1979973687;

    public static final int toolbar_leftImage_paddingStartEnd = 1979973688;

    public static final int toolbar_leftImage_width = 1979973689;

    public static final int toolbar_rightImage_height = 1979973690;

    public static final int toolbar_rightImage_marginEnd = 1979973691;

    public static final int toolbar_rightImage_width = 1979973692;

    private dimen() {}
  }

  public static final class drawable {

    public static final int ac_ami_sol_input_text = 1980039170;

    public static final int ami_profil_detoure = 1980039171;

    public static final int button_corner = 1980039178;

    public static final int button_effects = 1980039179;

    public static final int button_primary_background = 1980039180;

    public static final int button_secondary_background = 1980039181;

    public static final int car_bg = 1980039182;

    public static final int double_tap_icon = 1980039183;

    public static final int ic_0001_close_solid = 1980039266;

    public static final int ic_069_validate_solid = 1980039267;

    public static final int ic__001_close_solid = 1980039268;

    public static final int ic__027_guidance_solid = 1980039269;

    public static final int ic__032_n_01_phone_solid = 1980039270;

    public static final int ic__069_validate_solid = 1980039271;

    public static final int ic__081_back_solid = 1980039272;

    public static final int ic__094_alert_solid = 1980039273;

    public static final int ic__115_exit_solid = 1980039274;

    public static final int ic__145_key_board_solid = 1980039275;

    public static final int ic__1658_favorite_check_solid = 1980039276;

    public static final int ic__1660_favorite_uncheck_solid = 1980039277;

    public static final int ic__174_magnifyglass_solid = 1980039278;

    public static final int ic__213_x_90_apps_menu_solid = 1980039279;

    public static final int ic__284_rightward_arrow_solid = 1980039280;

    public static final int ic__310_h_70_snow_solid = 1980039281;

    public static final int ic__542_weather_solid = 1980039282;

    public static final int ic__635_burger_menu_solid = 1980039283;

    public static final int ic__658_favorite_check_solid = 1980039284;

    public static final int ic__660_favorite_uncheck_solid = 1980039285;

    public static final int ic__667_previous_track_solid = 1980039286;

    public static final int ic__668_next_track_solid = 1980039287;

    public static final int ic__684_list_solid = 1980039288;

    public static final int ic__735_contact_solid = 1980039289;

    public static final int ic__812_weather_day_clear_solid = 1980039290;

    public static final int ic__816_weather_day_cloudy_solid = 1980039291;

    public static final int ic__818_weather_fog_solid = 1980039292;

    public static final int ic__824_weather_light_thunder_solid = 1980039293;

    public static final int ic__828_weather_rain_solid = 1980039294;

    public static final int ic__865_on_map_solid = 1980039295;

    public static final int ic__903_cloudy_solid = 1980039296;

    public static final int ic__906_mostly_cloudy_solid = 1980039297;

    public static final int ic__999_weather_heavy_rain_solid = 1980039298;

    public static final int ic_baseline_arrow_back_24 = 1980039301;

    public static final int ic_baseline_close_24 = 1980039302;

    public static final int ic_composant_109_1 = 1980039311;

    public static final int ic_contact = 1980039312;

    public static final int ic_download = 1980039314;

    public static final int ic_equalizer = 1980039315;

    public static final int ic_fav = 1980039316;

    public static final int ic_groupe_2878 = 1980039318;

    public static final int ic_groupe_3091 = 1980039319;

    public static final int ic_groupe_3149 = 1980039320;

    public static final int ic_input_icon_search = 1980039321;

    public static final int ic_long_press_icon = 1980039323;

    public static final int ic_magic_button_green = 1980039324;

    public static final int ic_mark_done = 1980039325;

    public static final int ic_music_note_home = 1980039326;

    public static final int ic_music_note_home_menu = 1980039327;

    public static final int ic_onboarding_check = 1980039328;

    public static final int ic_phone_home = 1980039329;

    public static final int ic_phone_home_menu = 1980039330;

    public static final int ic_radio_button_selected = 1980039331;

    public static final int ic_radio_button_unselected = 1980039332;

    public static final int ic_radio_home = 1980039333;

    public static final int ic_radio_home_menu = 1980039334;

    public static final int ic_radio_placeholder_big = 1980039335;

    public static final int ic_radio_placeholder_small = 1980039336;

    public static final int ic_reorder = 1980039337;

    public static final int ic_s_cockpit_btn_close = 1980039338;

    public static final int ic_tap_icon = 1980039340;

    public static final int ic_toolbar_logo = 1980039341;

    public static final int ic_trac_5319 = 1980039342;

    public static final int ic_two_fingers_tap = 1980039343;

    public static final int ic_unplayed = 1980039344;

    public static final int ic_volume_low = 1980039345;

    public static final int ic_volume_up = 1980039346;

    public static final int ic_xxxx_chevron_right_medium_solid = 1980039347;

    public static final int icon_foreground_service = 1980039348;

    public static final int magic_button_bg = 1980039349;

    public static final int radiobutton = 1980039354;

    public static final int settings_background = 1980039357;

    public static final int shape_config_search_input = 1980039358;

    public static final int stepper_step_completed = 1980039361;

    public static final int stepper_step_current = 1980039362;

    public static final int stepper_step_line = 1980039363;

    public static final int stepper_step_line_next = 1980039364;

    public static final int stepper_step_next = 1980039365;

    public static final int trame = 1980039369;

    private drawable() {}
  }

  public static final class font {

    public static final int font_bold = 1980104704;

    public static final int font_light = 1980104705;

    public static final int font_regular = 1980104706;

    private font() {}
  }

  public static final class id {

    public static final int automatic = 1980170243;

    public static final int barrier = 1980170246;

    public static final int bottom = 1980170258;

    public static final int card = 1980170276;

    public static final int center = 1980170279;

    public static final int compositeToolbarModuleView = 1980170282;

    public static final int confirm_button = 1980170283;

    public static final int container = 1980170290;

    public static final int error_button = 1980170308;

    public static final int error_description = 1980170309;

    public static final int error_drawable = 1980170310;

    public static final int fill = 1980170363;

    public static final int fragmentContainerView = 1980170369;

    public static final int hardware = 1980170371;

    public static final int icon = 1980170383;

    public static final int letter = 1980170392;

    public static final int list = 1980170393;

    public static final int loadingProgressBarView = 1980170395;

    public static final int lottie_layer_name = 1980170396;

    public static final int message = 1980170407;

    public static final int nestedFragmentContainerView = 1980170416;

    public static final int none = 1980170420;

    public static final int restart = 1980170444;

    public static final int reverse = 1980170445;

    public static final int searchConfigClearView = 1980170447;

    public static final int searchConfigInputViewView = 1980170448;

    public static final int searchConfigLabelView = 1980170449;

    public static final int software = 1980170454;

    public static final int square = 1980170456;

    public static final int title = 1980170474;

    public static final int toolbarButtonLabel = 1980170477;

    public static final int toolbarCenterContainerView = 1980170478;

    public static final int toolbarImageButtonView = 1980170479;

    public static final int toolbarLeftContainerView = 1980170480;

    public static final int toolbarRightContainerView = 1980170481;

    public static final int toolbarView = 1980170482;

    private id() {}
  }

  public static final class layout {

    public static final int dialog_loading = 1980301314;

    public static final int fragment_letter_chooser = 1980301340;

    public static final int fragment_onboarding_error = 1980301351;

    public static final int part_view_search_config = 1980301376;

    public static final int view_custom_toolbar = 1980301378;

    public static final int view_letter_item = 1980301401;

    public static final int view_loading = 1980301402;

    public static final int view_screen_loading = 1980301409;

    public static final int view_stepper_step = 1980301410;

    public static final int view_toolbar_module_composite = 1980301411;

    public static final int view_toolbar_module_empty = 1980301412;

    public static final int view_toolbar_module_image_button = 1980301413;

    public static final int view_toolbar_module_text_button = 1980301414;

    public static final int view_toolbar_module_title = 1980301415;

    private layout() {}
  }

  public static final class raw {

    public static final int equalizer = 1980432384;

    private raw() {}
  }

  public static final class string {

    public static final int BT_00 = 1980497920;

    public static final int BT_01 = 1980497921;

    public static final int BT_02 = 1980497922;

    public static final int BT_03 = 1980497923;

    public static final int BT_04 = 1980497924;

    public static final int BT_05 = 1980497925;

    public static final int BT_06 = 1980497926;

    public static final int BT_07 = 1980497927;

    public static final int BT_08 = 1980497928;

    public static final int BT_09 = 1980497929;

    public static final int BT_11 = 1980497930;

    public static final int BT_12 = 1980497931;

    public static final int BT_13 = 1980497932;

    public static final int BT_14 = 1980497933;

    public static final int BT_15 = 1980497934;

    public static final int BT_16 = 1980497935;

    public static final int BT_17 = 1980497936;

    public static final int BT_18 = 1980497937;

    public static final int CA_00 = 1980497938;

    public static final int CA_01 = 1980497939;

    public static final int CA_02 = 1980497940;

    public static final int CA_03 = 1980497941;

    public static final int CA_04 = 1980497942;

    public static final int CP_00 = 1980497943;

    public static final int CP_01 = 1980497944;

    public static final int CP_02 = 1980497945;

    public static final int CP_03 = 1980497946;

    public static final int CP_04 = 1980497947;

    public static final int CP_05 = 1980497948;

    public static final int CP_06 = 1980497949;

    public static final int CP_07 = 1980497950;

    public static final int DI_00 = 1980497951;

    public static final int DI_01 = 1980497952;

    public static final int DI_02 = 1980497953;

    public static final int DI_03 = 1980497954;

    public static final int DI_04 = 1980497955;

    public static final int DI_05 = 1980497956;

    public static final int DI_06 = 1980497957;

    public static final int DI_07 = 1980497958;

    public static final int DI_08 = 1980497959;

    public static final int DI_09 = 1980497960;

    public static final int DI_10 = 1980497961;

    public static final int HP_00 = 1980497962;

    public static final int HP_01 = 1980497963;

    public static final int HP_02 = 1980497964;

    public static final int HP_03 = 1980497965;

    public static final int HP_04 = 1980497966;

    public static final int HP_05 = 1980497967;

    public static final int HP_06 = 1980497968;

    public static final int HP_07 = 1980497969;

    public static final int HP_08 = 1980497970;

    public static final int HP_09 = 1980497971;

    public static final int HP_10 = 1980497972;

    public static final int HP_11 = 1980497973;

    public static final int HP_12 = 1980497974;

    public static final int HP_13 = 1980497975;

    public static final int HP_14 = 1980497976;

    public static final int HP_15 = 1980497977;

    public static final int HP_16 = 1980497978;

    public static final int HP_17 = 1980497979;

    public static final int HP_18 = 1980497980;

    public static final int LI_00 = 1980497981;

    public static final int LI_01 = 1980497982;

    public static final int LI_02 = 1980497983;

    public static final int LI_03 = 1980497984;

    public static final int LI_04 = 1980497985;

    public static final int LI_05 = 1980497986;

    public static final int LI_06 = 1980497987;

    public static final int LI_07 = 1980497988;

    public static final int LI_08 = 1980497989;

    public static final int LI_09 = 1980497990;

    public static final int LI_10 = 1980497991;

    public static final int LI_11 = 1980497992;

    public static final int LI_12 = 1980497993;

    public static final int LI_13 = 1980497994;

    public static final int LI_14 = 1980497995;

    public static final int LI_15 = 1980497996;

    public static final int MA_00 = 1980497997;

    public static final int MA_01 = 1980497998;

    public static final int MA_02 = 1980497999;

    public static final int MA_03 = 1980498000;

    public static final int ME_00 = 1980498001;

    public static final int ME_01 = 1980498002;

    public static final int ME_02 = 1980498003;

    public static final int ME_03 = 1980498004;

    public static final int ME_04 = 1980498005;

    public static final int ME_05 = 1980498006;

    public static final int ME_06 = 1980498007;

    public static final int ME_07 = 1980498008;

    public static final int ME_08 = 1980498009;

    public static final int ME_09 = 1980498010;

    public static final int ME_10 = 1980498011;

    public static final int ME_100 = 1980498012;

    public static final int ME_101 = 1980498013;

    public static final int ME_102 = 1980498014;

    public static final int ME_103 = 1980498015;

    public static final int ME_104 = 1980498016;

    public static final int ME_105 = 1980498017;

    public static final int ME_106 = 1980498018;

    public static final int ME_11 = 1980498019;

    public static final int ME_12 = 1980498020;

    public static final int ME_13 = 1980498021;

    public static final int ME_14 = 1980498022;

    public static final int ME_15 = 1980498023;

    public static final int ME_16 = 1980498024;

    public static final int ME_17 = 1980498025;

    public static final int ME_18 = 1980498026;

    public static final int ME_19 = 1980498027;

    public static final int ME_20 = 1980498028;

    public static final int ME_21 = 1980498029;

    public static final int ME_22 = 1980498030;

    public static final int ME_23 = 1980498031;

    public static final int ME_24 = 1980498032;

    public static final int ME_25 = 1980498033;

    public static final int ME_26 = 1980498034;

    public static final int ME_27 = 1980498035;

    public static final int ME_28 = 1980498036;

    public static final int ME_29 = 1980498037;

    public static final int ME_30 = 1980498038;

    public static final int ME_31 = 1980498039;

    public static final int ME_32 = 1980498040;

    public static final int ME_33 = 1980498041;

    public static final int ME_34 = 1980498042;

    public static final int ME_35 = 1980498043;

    public static final int ME_36 = 1980498044;

    public static final int ME_37 = 1980498045;

    public static final int ME_38 = 1980498046;

    public static final int ME_39 = 1980498047;

    public static final int ME_40 = 1980498048;

    public static final int ME_41 = 1980498049;

    public static final int ME_42 = 1980498050;

    public static final int ME_43 = 1980498051;

    public static final int ME_44 = 1980498052;

    public static final int ME_45 = 1980498053;

    public static final int ME_46 = 1980498054;

    public static final int ME_47 = 1980498055;

    public static final int ME_48 = 1980498056;

    public static final int ME_49 = 1980498057;

    public static final int ME_50 = 1980498058;

    public static final int ME_51 = 1980498059;

    public static final int ME_52 = 1980498060;

    public static final int ME_53 = 1980498061;

    public static final int ME_54 = 1980498062;

    public static final int ME_55 = 1980498063;

    public static final int ME_56 = 1980498064;

    public static final int ME_57 = 1980498065;

    public static final int ME_58 = 1980498066;

    public static final int ME_59 = 1980498067;

    public static final int ME_60 = 1980498068;

    public static final int ME_61 = 1980498069;

    public static final int ME_62 = 1980498070;

    public static final int ME_63 = 1980498071;

    public static final int ME_64 = 1980498072;

    public static final int ME_65 = 1980498073;

    public static final int ME_66 = 1980498074;

    public static final int ME_67 = 1980498075;

    public static final int ME_68 = 1980498076;

    public static final int ME_69 = 1980498077;

    public static final int ME_70 = 1980498078;

    public static final int ME_71 = 1980498079;

    public static final int ME_72 = 1980498080;

    public static final int ME_73 = 1980498081;

    public static final int ME_74 = 1980498082;

    public static final int ME_75 = 1980498083;

    public static final int ME_76 = 1980498084;

    public static final int ME_77 = 1980498085;

    public static final int ME_78 = 1980498086;

    public static final int ME_79 = 1980498087;

    public static final int ME_80 = 1980498088;

    public static final int ME_81 = 1980498089;

    public static final int ME_82 = 1980498090;

    public static final int ME_83 = 1980498091;

    public static final int ME_84 = 1980498092;

    public static final int ME_85 = 1980498093;

    public static final int ME_86 = 1980498094;

    public static final int ME_87 = 1980498095;

    public static final int ME_88 = 1980498096;

    public static final int ME_89 = 1980498097;

    public static final int ME_90 = 1980498098;

    public static final int ME_91 = 1980498099;

    public static final int ME_92 = 1980498100;

    public static final int ME_93 = 1980498101;

    public static final int ME_94 = 1980498102;

    public static final int ME_95 = 1980498103;

    public static final int ME_96 = 1980498104;

    public static final int ME_97 = 1980498105;

    public static final int ME_98 = 1980498106;

    public static final int ME_99 = 1980498107;

    public static final int NA_00 = 1980498108;

    public static final int NA_01 = 1980498109;

    public static final int NA_02 = 1980498110;

    public static final int NA_03 = 1980498111;

    public static final int NA_04 = 1980498112;

    public static final int NA_05 = 1980498113;

    public static final int NA_06 = 1980498114;

    public static final int NO_00 = 1980498115;

    public static final int NO_01 = 1980498116;

    public static final int NO_02 = 1980498117;

    public static final int NO_03 = 1980498118;

    public static final int NO_04 = 1980498119;

    public static final int NO_05 = 1980498120;

    public static final int NO_06 = 1980498121;

    public static final int NO_07 = 1980498122;

    public static final int NO_08 = 1980498123;

    public static final int NO_09 = 1980498124;

    public static final int NO_10 = 1980498125;

    public static final int OP_00 = 1980498126;

    public static final int OP_01 = 1980498127;

    public static final int OP_02 = 1980498128;

    public static final int OP_03 = 1980498129;

    public static final int OP_04 = 1980498130;

    public static final int OP_05 = 1980498131;

    public static final int OP_06 = 1980498132;

    public static final int OP_07 = 1980498133;

    public static final int OP_08 = 1980498134;

    public static final int OP_09 = 1980498135;

    public static final int OP_10 = 1980498136;

    public static final int OP_11 = 1980498137;

    public static final int OP_12 = 1980498138;

    public static final int OP_13 = 1980498139;

    public static final int OP_14 = 1980498140;

    public static final int OP_15 = 1980498141;

    public static final int OP_16 = 1980498142;

    public static final int OP_17 = 1980498143;

    public static final int OP_18 = 1980498144;

    public static final int OP_19 = 1980498145;

    public static final int OP_20 = 1980498146;

    public static final int OP_21 = 1980498147;

    public static final int OP_22 = 1980498148;

    public static final int PP_00 = 1980498149;

    public static final int PP_01 = 1980498150;

    public static final int PP_02 = 1980498151;

    public static final int PP_03 = 1980498152;

    public static final int PP_04 = 1980498153;

    public static final int PP_05 = 1980498154;

    public static final int PP_06 = 1980498155;

    public static final int PP_07 = 1980498156;

    public static final int PP_08 = 1980498157;

    public static final int PP_09 = 1980498158;

    public static final int PP_10 = 1980498159;

    public static final int PP_14 = 1980498160;

    public static final int PP_15 = 1980498161;

    public static final int PP_16 = 1980498162;

    public static final int PP_17 = 1980498163;

    public static final int PR_00 = 1980498164;

    public static final int PR_01 = 1980498165;

    public static final int PR_02 = 1980498166;

    public static final int PR_03 = 1980498167;

    public static final int PR_04 = 1980498168;

    public static final int PR_05 = 1980498169;

    public static final int PR_06 = 1980498170;

    public static final int PR_07 = 1980498171;

    public static final int PR_08 = 1980498172;

    public static final int PR_09 = 1980498173;

    public static final int PR_10 = 1980498174;

    public static final int PR_11 = 1980498175;

    public static final int PR_12 = 1980498176;

    public static final int PR_13 = 1980498177;

    public static final int PR_14 = 1980498178;

    public static final int RP_00 = 1980498179;

    public static final int RP_01 = 1980498180;

    public static final int RP_02 = 1980498181;

    public static final int RP_03 = 1980498182;

    public static final int RP_04 = 1980498183;

    public static final int RP_05 = 1980498184;

    public static final int RP_06 = 1980498185;

    public static final int RP_07 = 1980498186;

    public static final int RP_08 = 1980498187;

    public static final int RP_09 = 1980498188;

    public static final int RP_10 = 1980498189;

    public static final int RP_11 = 1980498190;

    public static final int RP_12 = 1980498191;

    public static final int bucket_base_url = 1980498193;

    private string() {}
  }

  public static final class style {

    public static final int Button = 1980563456;

    public static final int Button_Primary = 1980563457;

    public static final int Button_Secondary = 1980563458;

    public static final int CustomToolbar = 1980563459;

    public static final int Divider = 1980563460;

    public static final int LoadingDialog = 1980563495;

    public static final int Link = 1980563494;

    public static final int RadioButton = 1980563496;

    public static final int StartphoneStation_ModuleTheme = 1980563497;

    public static final int StepperView = 1980563498;

    public static final int StepperView_Step = 1980563499;

    public static final int Switch = 1980563500;

    public static final int Theme_Transparent = 1980563503;

    public static final int TimeView_Date = 1980563504;

    public static final int TimeView_Time = 1980563505;

    public static final int Toolbar_Title = 1980563506;

    public static final int WeatherView_CurrentWeather = 1980563507;

    public static final int WeatherView_Temperature = 1980563508;

    private style() {}
  }

  public static final class styleable {

    public static final int CustomEditText_hinTextKey = 0;

    public static final int CustomTextView_textKey = 0;

    public static final int CustomToolbar_backgroundColor = 0;

    public static final int LottieAnimationView_lottie_autoPlay = 0;

    public static final int LottieAnimationView_lottie_cacheComposition = 1;

    public static final int LottieAnimationView_lottie_colorFilter = 2;

    public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 3;

    public static final int LottieAnimationView_lottie_fallbackRes = 4;

    public static final int LottieAnimationView_lottie_fileName = 5;

    public static final int LottieAnimationView_lottie_ignoreDisabledSystemAnimations = 6;

    public static final int LottieAnimationView_lottie_imageAssetsFolder = 7;

    public static final int LottieAnimationView_lottie_loop = 8;

    public static final int LottieAnimationView_lottie_progress = 9;

    public static final int LottieAnimationView_lottie_rawRes = 10;

    public static final int LottieAnimationView_lottie_renderMode = 11;

    public static final int LottieAnimationView_lottie_repeatCount = 12;

    public static final int LottieAnimationView_lottie_repeatMode = 13;

    public static final int LottieAnimationView_lottie_scale = 14;

    public static final int LottieAnimationView_lottie_speed = 15;

    public static final int LottieAnimationView_lottie_url = 16;

    public static final int StepperView_completed = 0;

    public static final int StepperView_current = 1;

    public static final int StepperView_next = 2;

    public static final int StepperView_size = 3;

    public static final int StepperView_spacing = 4;

    public static final int TimeView_timeFormat = 0;

    public static final int VerticalProgressBar_progress = 0;

    public static final int VerticalProgressBar_progressColor = 1;

    public static final int VerticalProgressBar_progressRadius = 2;

    public static final int VerticalProgressBar_secondaryProgressColor = 3;

    public static final int VerticalProgressBar_secondaryProgressRadius = 4;

    public static final int[] CustomEditText = { 1979842578 };

    public static final int[] CustomTextView = { 1979842628 };

    public static final int[] CustomToolbar = { 2130968655 };

    public static final int[] LottieAnimationView = { 1979842581, 1979842582,
      1979842583, 1979842584, 1979842585, 1979842586, 1979842587, 1979842588,
      1979842589, 1979842590, 1979842591, 1979842592, 1979842593, 1979842594,
      1979842595, 1979842596, 1979842597 };

    public static final int[] StepperView = { 1979842572, 1979842574,
      1979842598, 1979842625, 1979842626 };

    public static final int[] TemperatureView = { };

    public static final int[] TimeView = { 1979842631 };

    public static final int[] VerticalProgressBar = { 1979842603, 1979842604,
      1979842605, 1979842613, 1979842614 };

    private styleable() {}
  }

  public static final class xml {

    public static final int fileprovider = 1980694528;

    private xml() {}
  }
}
