package com.peldeto.mym.assistance;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int assistance_ticket_address_tv = 2097217536;

    public static final int assistance_ticket_container_frame = 2097217537;

    public static final int assistance_ticket_fab_position = 2097217538;

    public static final int assistance_ticket_incident_ifv = 2097217539;

    public static final int assistance_ticket_map = 2097217540;

    public static final int assistance_ticket_map_ifv = 2097217541;

    public static final int assistance_ticket_modify_tv = 2097217542;

    public static final int assistance_ticket_select_location_tv = 2097217543;

    public static final int assistance_ticket_send_btn = 2097217544;

    public static final int assistance_ticket_skip_position_tlv = 2097217545;

    public static final int assistance_ticket_telephone_ifv = 2097217546;

    public static final int assistance_ticket_validate_position_btn = 2097217547;

    public static final int assistance_ticket_vehicule_ifv = 2097217548;

    public static final int btn_keep_track = 2097217549;

    public static final int btn_map = 2097217550;

    public static final int divider = 2097217551;

    public static final int fab_call = 2097217552;

    public static final int fragment_keeptrack_map_container = 2097217553;

    public static final int ifv_address = 2097217554;

    public static final int ifv_identity = 2097217555;

    public static final int ifv_immat = 2097217556;

    public static final int ifv_number = 2097217557;

    public static final int ifv_presta = 2097217558;

    public static final int ifv_reference = 2097217559;

    public static final int ifv_type = 2097217560;

    public static final int keep_track_btn_folder = 2097217561;

    public static final int keep_track_fab_call = 2097217562;

    public static final int keep_track_fab_position = 2097217563;

    public static final int keep_track_last_update = 2097217564;

    public static final int keep_track_map = 2097217565;

    public static final int last_update = 2097217566;

    public static final int ll_status = 2097217567;

    public static final int roadside_ticket_submission_container = 2097217568;

    public static final int sv_estimated_arrival = 2097217569;

    public static final int sv_status = 2097217570;

    public static final int tv_mandatory = 2097217571;

    public static final int view_dot = 2097217572;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_keeptrack_refacto = 2097283072;

    public static final int activity_roadside_ticket_submission = 2097283073;

    public static final int fragment_arc_europe_form_refacto = 2097283074;

    public static final int fragment_arc_europe_help_file_refacto = 2097283075;

    public static final int fragment_arc_europe_keeptrack_map_refacto = 2097283076;

    public static final int fragment_arc_europe_map_refacto = 2097283077;

    public static final int fragment_keep_track_button = 2097283078;

    public static final int view_item_form_map_refacto = 2097283079;

    public static final int view_map_status = 2097283080;

    private layout() {
    }
  }
}
