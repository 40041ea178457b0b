package com.peldeto.mym.smartapps;

@SuppressWarnings("all")
public final class R {

   /* non-instantiable */

   private R() {
      // Do nothing
   }

   /** ids */
   public static final class id {
      public static final int action_next    = 2063663104;
      public static final int action_previous= 2063663105;
      public static final int bevContainer= 2063663106;
      public static final int button_Show  = 2063663107;
      public static final int button_close = 2063663108;
      public static final int card_first_step_container = 2063663109;
      public static final int categoryDescription = 2063663110;
      public static final int chart_view_barchart= 2063663111;
      public static final int chart_view_barchart_backdrop= 2063663112;
      public static final int chart_view_circles_view= 2063663113;
      public static final int chart_view_unit_graph_label_tv= 2063663114;
      public static final int chart_view_zero_line_view= 2063663115;
      public static final int consoContainer= 2063663116;
      public static final int container    = 2063663117;
      public static final int container_toolbar_cab_extended = 2063663118;
      public static final int coutContainer= 2063663119;
      public static final int dataName     = 2063663120;
      public static final int days         = 2063663121;
      public static final int daysLabel    = 2063663122;
      public static final int disantceContainer= 2063663123;
      public static final int divider      = 2063663124;
      public static final int divider_none_view= 2063663125;
      public static final int divider_view = 2063663126;
      public static final int dureeContainer= 2063663127;
      public static final int fragment_container= 2063663128;
      public static final int graph_button_background_image= 2063663129;
      public static final int graph_button_value_tv= 2063663130;
      public static final int graph_detail_bottom= 2063663131;
      public static final int graph_detail_bottom_duree= 2063663132;
      public static final int graph_detail_container = 2063663133;
      public static final int graph_detail_current_label_tv= 2063663134;
      public static final int graph_detail_header= 2063663135;
      public static final int graph_detail_main_view= 2063663136;
      public static final int graph_detail_navigation_layout= 2063663137;
      public static final int graph_detail_next_iv= 2063663138;
      public static final int graph_detail_next_label_tv= 2063663139;
      public static final int graph_detail_prev_iv= 2063663140;
      public static final int graph_detail_previous_label_tv= 2063663141;
      public static final int graph_detail_today_label_tv= 2063663142;
      public static final int graph_marker_layout= 2063663143;
      public static final int graph_marker_value_tv= 2063663144;
      public static final int group_circles_container= 2063663145;
      public static final int group_header_container= 2063663146;
      public static final int group_values = 2063663147;
      public static final int hours        = 2063663148;
      public static final int hoursLabel   = 2063663149;
      public static final int icon         = 2063663150;
      public static final int icon_info    = 2063663151;
      public static final int icon_merged  = 2063663152;
      public static final int icon_share   = 2063663153;
      public static final int icon_switch  = 2063663154;
      public static final int icon_trash   = 2063663155;
      public static final int image        = 2063663156;
      public static final int imageView    = 2063663157;
      public static final int img_back     = 2063663158;
      public static final int img_cost     = 2063663159;
      public static final int img_end      = 2063663160;
      public static final int img_export   = 2063663161;
      public static final int img_filter_action= 2063663162;
      public static final int img_info     = 2063663163;
      public static final int img_merge    = 2063663164;
      public static final int img_merged   = 2063663165;
      public static final int img_start    = 2063663166;
      public static final int img_trip_adresses_with_gps= 2063663167;
      public static final int img_trip_clock= 2063663168;
      public static final int img_trip_cost= 2063663169;
      public static final int img_trip_duration_without_gps= 2063663170;
      public static final int img_trip_fuel= 2063663171;
      public static final int img_trips_tuto= 2063663172;
      public static final int img_unseen   = 2063663173;
      public static final int lastTitle    = 2063663174;
      public static final int lastTotal    = 2063663175;
      public static final int lastUnit     = 2063663176;
      public static final int layout_lastTotal= 2063663177;
      public static final int layout_total = 2063663178;
      public static final int layout_trips_tuto= 2063663179;
      public static final int linearCategory= 2063663180;
      public static final int mapView      = 2063663181;
      public static final int map_container= 2063663182;
      public static final int mins         = 2063663183;
      public static final int minsLabel    = 2063663184;
      public static final int progress_view= 2063663185;
      public static final int relativeLayout4= 2063663186;
      public static final int rv_categories= 2063663187;
      public static final int scroll_view  = 2063663188;
      public static final int stat_bottom_duree_circle_view= 2063663189;
      public static final int stat_bottom_duree_days_label_tv= 2063663190;
      public static final int stat_bottom_duree_days_tv= 2063663191;
      public static final int stat_bottom_duree_group_one= 2063663192;
      public static final int stat_bottom_duree_group_three= 2063663193;
      public static final int stat_bottom_duree_group_two= 2063663194;
      public static final int stat_bottom_duree_hours_label_tv= 2063663195;
      public static final int stat_bottom_duree_hours_tv= 2063663196;
      public static final int stat_bottom_duree_mins_label_tv= 2063663197;
      public static final int stat_bottom_duree_mins_tv= 2063663198;
      public static final int stat_bottom_duree_value_tv= 2063663199;
      public static final int stat_bottom_others_group_one= 2063663200;
      public static final int stat_bottom_others_group_three= 2063663201;
      public static final int stat_bottom_others_group_two= 2063663202;
      public static final int stat_bottom_view_circle= 2063663203;
      public static final int stat_bottom_view_moyenne_value_tv= 2063663204;
      public static final int stat_bottom_view_unit_tv= 2063663205;
      public static final int stat_bottom_view_value_tv= 2063663206;
      public static final int stat_header_other_last_title_tv= 2063663207;
      public static final int stat_header_other_last_total_tv= 2063663208;
      public static final int stat_header_other_last_unit_tv= 2063663209;
      public static final int stat_header_other_title_tv= 2063663210;
      public static final int stat_header_other_total_tv= 2063663211;
      public static final int stat_header_other_total_unit_tv= 2063663212;
      public static final int stat_header_time_last_title_tv= 2063663213;
      public static final int stat_header_time_last_total_layout= 2063663214;
      public static final int stat_header_time_title_tv= 2063663215;
      public static final int stat_header_time_total_layout= 2063663216;
      public static final int stat_trips_conso_view= 2063663217;
      public static final int stat_trips_cost_view= 2063663218;
      public static final int stat_trips_distance_view= 2063663219;
      public static final int stat_trips_duree_view= 2063663220;
      public static final int stat_trips_filter_iv= 2063663221;
      public static final int stat_trips_header= 2063663222;
      public static final int stat_trips_header_include= 2063663223;
      public static final int stat_trips_period_tv= 2063663224;
      public static final int stat_trips_tab_icon_iv= 2063663225;
      public static final int stat_trips_tab_icon_title_tv= 2063663226;
      public static final int stat_trips_tab_layout= 2063663227;
      public static final int stat_trips_tab_view= 2063663228;
      public static final int stat_trips_viewpager= 2063663229;
      public static final int stats_container= 2063663230;
      public static final int swipe_refresh_layout= 2063663231;
      public static final int textView2    = 2063663232;
      public static final int title        = 2063663233;
      public static final int total        = 2063663234;
      public static final int totalUnit    = 2063663235;
      public static final int trip_dashboard_detail_chart= 2063663236;
      public static final int trip_dashboard_detail_chart_layout= 2063663237;
      public static final int trip_dashboard_detail_divider_horizontal= 2063663238;
      public static final int trip_dashboard_detail_divider_vertical= 2063663239;
      public static final int trip_dashboard_detail_header_tv= 2063663240;
      public static final int trip_dashboard_detail_label_tv= 2063663241;
      public static final int trip_dashboard_detail_layout= 2063663242;
      public static final int trip_dashboard_detail_newtrips_label_tv= 2063663243;
      public static final int trip_dashboard_detail_newtrips_tv= 2063663244;
      public static final int trip_dashboard_detail_opencategories_btn= 2063663245;
      public static final int trip_dashboard_detail_total_tv= 2063663246;
      public static final int trip_dashboard_detail_typetrip_label_tv= 2063663247;
      public static final int trip_list_recycler_view= 2063663248;
      public static final int trips_header_container= 2063663249;
      public static final int trips_title_container= 2063663250;
      public static final int txt_add_category= 2063663251;
      public static final int txt_category_label= 2063663252;
      public static final int txt_category_short_label= 2063663253;
      public static final int txt_content_1= 2063663254;
      public static final int txt_content_2= 2063663255;
      public static final int txt_date     = 2063663256;
      public static final int txt_distance = 2063663257;
      public static final int txt_end_address= 2063663258;
      public static final int txt_end_date = 2063663259;
      public static final int txt_first_step= 2063663260;
      public static final int txt_info     = 2063663261;
      public static final int txt_label    = 2063663262;
      public static final int txt_merged   = 2063663263;
      public static final int txt_none     = 2063663264;
      public static final int txt_period   = 2063663265;
      public static final int txt_start_address= 2063663266;
      public static final int txt_start_date= 2063663267;
      public static final int txt_time     = 2063663268;
      public static final int txt_title    = 2063663269;
      public static final int txt_trip_categories= 2063663270;
      public static final int txt_trip_category_head= 2063663271;
      public static final int txt_trip_category_value= 2063663272;
      public static final int txt_trip_clock= 2063663273;
      public static final int txt_trip_consumption= 2063663274;
      public static final int txt_trip_cost= 2063663275;
      public static final int txt_trip_date_with_gps= 2063663276;
      public static final int txt_trip_destination= 2063663277;
      public static final int txt_trip_distance= 2063663278;
      public static final int txt_trip_hour_with_gps= 2063663279;
      public static final int txt_trip_invalid_data= 2063663280;
      public static final int txt_trip_source= 2063663281;
      public static final int txt_trips_child_number= 2063663282;
      public static final int txt_trips_tuto_content_1= 2063663283;
      public static final int txt_trips_tuto_content_2= 2063663284;
      public static final int txt_value    = 2063663285;
      public static final int view_click_zone= 2063663286;

      private id() {}
   }

   /** layouts */
   public static final class layout {
      public static final int activity_stats_refacto    = 2063728640;
      public static final int activity_trip_categories_edit_refacto= 2063728641;
      public static final int activity_trips= 2063728642;
      public static final int activity_trips_details= 2063728643;
      public static final int contextual_menu_trips_refacto= 2063728644;
      public static final int fragment_bluetooth_tuto_page= 2063728645;
      public static final int fragment_chart_view_refacto = 2063728646;
      public static final int fragment_dashboard_data_no_fuel_price_refacto= 2063728647;
      public static final int fragment_dashboard_data_others_refacto= 2063728648;
      public static final int fragment_dashboard_data_time_refacto= 2063728649;
      public static final int fragment_graph_detail_refacto= 2063728650;
      public static final int fragment_stat_refacto    = 2063728651;
      public static final int fragment_tab_dashboard_four_rectangles_refacto= 2063728652;
      public static final int fragment_tab_dashboard_trips_detail_refacto= 2063728653;
      public static final int fragment_tab_trip_refacto= 2063728654;
      public static final int fragment_trips_card_first_step_refacto= 2063728655;
      public static final int fragment_trips_details_no_navigation_refacto= 2063728656;
      public static final int fragment_trips_details_refacto= 2063728657;
      public static final int fragment_trips_tuto_page_refacto= 2063728658;
      public static final int graph_bottom_circle_refacto= 2063728659;
      public static final int graph_button_circle_refacto= 2063728660;
      public static final int graph_marker_view_refacto= 2063728661;
      public static final int item_stat_header_refacto = 2063728662;
      public static final int item_trip_child_invalid_refacto= 2063728663;
      public static final int item_trip_child_with_or_without_gps_refacto= 2063728664;
      public static final int item_trip_choice_category= 2063728665;
      public static final int item_trip_choice_category_manage= 2063728666;
      public static final int item_trip_info_category_refacto= 2063728667;
      public static final int item_trip_info_fuel_price_refacto= 2063728668;
      public static final int item_trip_info_refacto   = 2063728669;
      public static final int item_trip_manage_category= 2063728670;
      public static final int item_trips_footer_refacto= 2063728671;
      public static final int item_trips_parent_group_refacto= 2063728672;
      public static final int layout_trips_header_stats_refacto= 2063728673;
      public static final int layout_trips_header_v2_refacto= 2063728674;
      public static final int stat_bottom_duree_item   = 2063728675;
      public static final int stat_bottom_view_item    = 2063728676;
      public static final int stat_header_other_refacto= 2063728677;
      public static final int stat_header_time_refacto = 2063728678;

      private layout() {}
   }

   /** menus */
   public static final class menu {
      public static final int menu_trip_details_refacto= 2063794176;

      private menu() {}
   }
}
