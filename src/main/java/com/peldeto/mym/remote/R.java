package com.peldeto.mym.remote;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int arrow_up = 0x7C010000;
        public static final int background_lev_halo = 0x7C010001;
        public static final int divider_item = 0x7C010002;
        public static final int vector_add = 0x7C010003;
        public static final int vector_checked = 0x7C010004;
        public static final int vector_edit = 0x7C010005;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_charging = 0x7C030000;
        public static final int activity_precondition = 0x7C030001;
        public static final int add_precondition_item = 0x7C030002;
        public static final int battery_level_progress = 0x7C030003;
        public static final int day_item = 0x7C030004;
        public static final int fragment_charging_tips = 0x7C030005;
        public static final int fragment_command = 0x7C030006;
        public static final int fragment_precondition = 0x7C030007;
        public static final int fragment_schedule_precondition = 0x7C030008;
        public static final int introduce_charge_locator_activity = 0x7C030009;
        public static final int item_charging_tip = 0x7C03000A;
        public static final int item_faq_charging_tip = 0x7C03000B;
        public static final int iv_refresh = 0x7C03000C;
        public static final int precond_schedule_item = 0x7C03000D;
        public static final int precond_state_item = 0x7C03000E;
        public static final int remote_features_fragment = 0x7C03000F;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_lev = 0x7C040000;

        private menu() {
        }
    }

    public static final class RemoteIds {
        public static final int action_info = 0x7C020000;
        public static final int action_refresh = 0x7C020001;
        public static final int batteryLevel = 0x7C020002;
        public static final int bt_precond = 0x7C020003;
        public static final int btn_validate_schedule = 0x7C020004;
        public static final int chargeDataBarrier = 0x7C020005;
        public static final int chargeScheduleSwitchBarrier = 0x7C020006;
        public static final int chargerPluggedStateIv = 0x7C020007;
        public static final int chargerPluggedStateTv = 0x7C020008;
        public static final int chargerPluggedTitleTv = 0x7C020009;
        public static final int chargingSpeedIv = 0x7C02000A;
        public static final int chargingSpeedTitleTv = 0x7C02000B;
        public static final int chargingSpeedTv = 0x7C02000C;
        public static final int chargingStateRangeTv = 0x7C02000D;
        public static final int chargingStateRangeUnitTv = 0x7C02000E;
        public static final int chargingStateRateTv = 0x7C02000F;
        public static final int chargingStateRateUnitTv = 0x7C020010;
        public static final int chargingSwitch = 0x7C020011;
        public static final int charging_tips_title = 0x7C020012;
        public static final int cl_charging_container = 0x7C020013;
        public static final int cl_container = 0x7C020014;
        public static final int cl_precondition_container = 0x7C020015;
        public static final int command_horn_btn = 0x7C020016;
        public static final int command_light_btn = 0x7C020017;
        public static final int command_lock_btn = 0x7C020018;
        public static final int command_unlock_btn = 0x7C020019;
        public static final int ctv_day = 0x7C02001A;
        public static final int deferredChargeDisabledTv = 0x7C02001B;
        public static final int deferredChargeScheduleIv = 0x7C02001C;
        public static final int deferredChargeScheduleTitleTv = 0x7C02001D;
        public static final int deferredChargeScheduleTv = 0x7C02001E;
        public static final int deferredChargingTv = 0x7C02001F;
        public static final int description_faq = 0x7C020020;
        public static final int empty_charging_tips = 0x7C020021;
        public static final int icon_free_to_move = 0x7C020022;
        public static final int immediateChargingTv = 0x7C020023;
        public static final int install_fin_stations_btn = 0x7C020024;
        public static final int iv_add_precondition = 0x7C020025;
        public static final int iv_arrow = 0x7C020026;
        public static final int iv_arrow_charging = 0x7C020027;
        public static final int iv_arrow_precondition = 0x7C020028;
        public static final int iv_charging = 0x7C020029;
        public static final int iv_delete = 0x7C02002A;
        public static final int iv_edit = 0x7C02002B;
        public static final int iv_precond_state = 0x7C02002C;
        public static final int iv_precondition = 0x7C02002D;
        public static final int iv_separator = 0x7C02002E;
        public static final int iv_separator1 = 0x7C02002F;
        public static final int lastStateDateTv = 0x7C020030;
        public static final int level_1 = 0x7C020031;
        public static final int level_10 = 0x7C020032;
        public static final int level_10_bottom = 0x7C020033;
        public static final int level_1_bottom = 0x7C020034;
        public static final int level_2 = 0x7C020035;
        public static final int level_2_bottom = 0x7C020036;
        public static final int level_3 = 0x7C020037;
        public static final int level_3_bottom = 0x7C020038;
        public static final int level_4 = 0x7C020039;
        public static final int level_4_bottom = 0x7C02003A;
        public static final int level_5 = 0x7C02003B;
        public static final int level_5_bottom = 0x7C02003C;
        public static final int level_6 = 0x7C02003D;
        public static final int level_6_bottom = 0x7C02003E;
        public static final int level_7 = 0x7C02003F;
        public static final int level_7_bottom = 0x7C020040;
        public static final int level_8 = 0x7C020041;
        public static final int level_8_bottom = 0x7C020042;
        public static final int level_9 = 0x7C020043;
        public static final int level_9_bottom = 0x7C020044;
        public static final int list_days_container = 0x7C020045;
        public static final int list_faq_charging_tips = 0x7C020046;
        public static final int loader = 0x7C020047;
        public static final int loader_container = 0x7C020048;
        public static final int locator_service_desc_txt = 0x7C020049;
        public static final int locator_service_name_txt = 0x7C02004A;
        public static final int lock_info_text = 0x7C02004B;
        public static final int notificationView = 0x7C02004C;
        public static final int overlayView = 0x7C02004D;
        public static final int precondition_notification = 0x7C02004E;
        public static final int precondition_overlay = 0x7C02004F;
        public static final int precondition_swipe = 0x7C020050;
        public static final int recycler_precondition = 0x7C020051;
        public static final int remainingChargeDurationIv = 0x7C020052;
        public static final int remainingChargeDurationTitleTv = 0x7C020053;
        public static final int remainingChargeDurationTv = 0x7C020054;
        public static final int remote_fragment_container = 0x7C020055;
        public static final int searchStationButton = 0x7C020056;
        public static final int searchStationIv = 0x7C020057;
        public static final int searchStationTv = 0x7C020058;
        public static final int swipeRefreshLayout = 0x7C020059;
        public static final int switch_schedule_state = 0x7C02005A;
        public static final int title_faq = 0x7C02005B;
        public static final int tp_schedule_time = 0x7C02005C;
        public static final int trash_background = 0x7C02005D;
        public static final int tv_add_precondition = 0x7C02005E;
        public static final int tv_charging_info = 0x7C02005F;
        public static final int tv_charging_state = 0x7C020060;
        public static final int tv_edit = 0x7C020061;
        public static final int tv_format = 0x7C020062;
        public static final int tv_hint = 0x7C020063;
        public static final int tv_label_edit = 0x7C020064;
        public static final int tv_last_update = 0x7C020065;
        public static final int tv_planning = 0x7C020066;
        public static final int tv_precond_state = 0x7C020067;
        public static final int tv_precondition_info = 0x7C020068;
        public static final int tv_precondition_state = 0x7C020069;
        public static final int tv_schedule_occurrence = 0x7C02006A;
        public static final int tv_time = 0x7C02006B;
        public static final int tv_title_days = 0x7C02006C;
        public static final int tv_title_hour = 0x7C02006D;
        public static final int url_faq = 0x7C02006E;

        private RemoteIds() {
        }
    }
}
