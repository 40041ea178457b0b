package com.peldeto.mym.tmts;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int alert_list_empty_margin=0x78010000;
        public static final int alert_list_filter_padding=0x78010001;
        public static final int alert_list_filter_padding_start_end=0x78010002;
        public static final int alert_list_margin=0x78010003;
        public static final int alert_list_margin_top=0x78010004;
        public static final int alert_margin=0x78010005;
        public static final int detail_alert_content_margin_top=0x78010006;
        public static final int detail_alert_margin=0x78010007;
        public static final int detail_alert_min_height=0x78010008;
        public static final int detail_alert_title_margin_start=0x78010009;
        public static final int option_menu_padding_bottom=0x7801000a;
        public static final int option_menu_padding_start=0x7801000b;
        public static final int option_menu_padding_top=0x7801000c;
        public static final int option_menu_padding_top_2=0x7801000d;
        public static final int skip_alert_margin=0x7801000e;
        public static final int skip_confirm_dialog_margin_end=0x7801000f;
        public static final int skip_confirm_dialog_margin_start=0x78010010;
        public static final int skip_confirm_dialog_margin_top=0x78010011;
        public static final int skip_confirm_dialog_padding=0x78010012;
        public static final int skip_confirm_dialog_padding_bottom=0x78010013;
        public static final int skip_content_margin_top=0x78010014;
        public static final int skip_dummy_padding=0x78010015;
        public static final int skip_padding=0x78010016;
        public static final int skip_title_margin_start=0x78010017;
    }
    public static final class id {
        private id() {}

        public static final int action_filter=0x78020000;
        public static final int alert_arrow=0x78020001;
        public static final int alert_detail_appointment_date = 0x78020002;
        public static final int alert_detail_category_img = 0x78020003;
        public static final int alert_detail_content = 0x78020004;
        public static final int alert_detail_dealer_detail = 0x78020005;
        public static final int alert_detail_dealership_appointment = 0x78020006;
        public static final int alert_detail_make_appointment_btn = 0x78020007;
        public static final int alert_detail_more_options= 0x78020008;
        public static final int alert_detail_status_img = 0x78020009;
        public static final int alert_detail_status_txt = 0x7802000a;
        public static final int alert_detail_time = 0x7802000b;
        public static final int alert_detail_title = 0x7802000c;
        public static final int alert_header_txt=0x7802000d;
        public static final int alert_item=0x7802000e;
        public static final int alert_item_category = 0x7802000f;
        public static final int alert_item_description = 0x78020010;
        public static final int alert_item_read = 0x78020011;
        public static final int alert_item_title = 0x78020012;
        public static final int alert_list = 0x78020013;
        public static final int alert_list_grp = 0x78020014;
        public static final int alert_vin_short_name = 0x78020015;
        public static final int divider=0x78020016;
        public static final int dummyView = 0x78020017;
        public static final int fragment_container=0x78020018;
        public static final int group=0x78020019;
        public static final int icon_list_selection_all=0x7802001a;
        public static final int icon_list_selection_maintenance=0x7802001b;
        public static final int icon_list_selection_not_read=0x7802001c;
        public static final int icon_list_selection_security=0x7802001d;
        public static final int layout_list=0x7802001e;
        public static final int list_selection_all=0x7802001f;
        public static final int list_selection_maintenance=0x78020020;
        public static final int list_selection_not_read=0x78020021;
        public static final int list_selection_security=0x78020022;
        public static final int option_call_a_dealer=0x78020023;
        public static final int option_cancel=0x78020024;
        public static final int option_quote=0x78020025;
        public static final int option_skip = 0x78020026;
        public static final int skipReasonRadioGroup = 0x78020027;
        public static final int skip_alert_img = 0x78020028;
        public static final int skip_alert_message = 0x78020029;
        public static final int skip_cancel_button = 0x7802002a;
        public static final int skip_confirm_button = 0x7802002b;
        public static final int skip_confirm_dialog_button = 0x7802002c;
        public static final int skip_confirm_dialog_message=0x7802002d;
        public static final int skip_confirm_dialog_title=0x7802002e;
        public static final int skip_reason1 = 0x7802002f;
        public static final int skip_reason2 = 0x78020030;
        public static final int skip_reason3 = 0x78020031;
        public static final int skip_reason4 = 0x78020032;
        public static final int skip_reason_others = 0x78020033;
        public static final int skip_reason_others_edtTxt = 0x78020034;
        public static final int skip_subtitle=0x78020035;
        public static final int skip_time = 0x78020036;
        public static final int skip_title = 0x78020037;
        public static final int skip_vin_model_name = 0x78020038;
        public static final int toolbarList=0x78020039;
        public static final int txtErrorMessage=0x7802003a;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_alert_detail_screen=0x78030000;
        public static final int alert_list_screen=0x78030001;
        public static final int dialog_alert_list_filter=0x78030002;
        public static final int dialog_more_options=0x78030003;
        public static final int dialog_skip_confirmation = 0x78030004;
        public static final int fragment_alert_detail_screen=0x78030005;
        public static final int fragment_alert_list_screen=0x78030006;
        public static final int fragment_skip_alert_screen = 0x78030007;
        public static final int layout_alert_list_item=0x78030008;
    }
    public static final class menu {
        private menu() {}

        public static final int alertlistmenu=0x78040000;
    }
}
