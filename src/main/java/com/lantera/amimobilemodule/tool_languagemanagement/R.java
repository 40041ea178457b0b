package com.lantera.amimobilemodule.tool_languagemanagement;

public final class R {
  private R() {
  }

  public static final class ViewId  {
    private ViewId() {
    }

    public static final int barrier = 1980170246;

    public static final int bottom = 1980170258;

    public static final int center = 1980170279;

    public static final int confirm_button = 1980170283;

    public static final int container = 1980170290;

    public static final int fill = 1980170363;

    public static final int fragmentContainerView = 1980170369;

    public static final int icon = 1980170383;

    public static final int message = 1980170407;

    public static final int nestedFragmentContainerView = 1980170416;

    public static final int none = 1980170420;

    public static final int square = 1980170456;

    public static final int title = 1980170474;
  }

  public static final class attr  {
    private attr() {
    }

    public static final int backgroundTint = 1979842564;
  }

  public static final class string  {
    private string() {
    }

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
  }

  public static final class xml  {
    private xml() {
    }

    public static final int fileprovider = 1980694528;
  }
}
