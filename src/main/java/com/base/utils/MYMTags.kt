/*
 * Defines string constants grouped into nested objects: event categories, event actions, event
 * labels, page names, event types, message types, custom events and callees. Nothing here runs,
 * and there is no mutable state or call order. Every member is a Kotlin compile-time constant, so
 * the compiler copies each value into the code that reads it. A changed value reaches callers only
 * when they are recompiled. Most values repeat their identifier letter for letter, so a string
 * seen at run time can be searched back to its constant. The same text often appears in several
 * groups, and only the qualified path, such as MYMTags.EventCategory.LOGIN, tells those copies
 * apart in code.
 */
package com.base.utils

/**
 * Serves only as a namespace. Its nested objects hold the constants, so each value is reached
 * through two levels of names, and one identifier can appear in several nested objects without
 * clashing. Members marked internal can be read only inside this module. Members with no modifier
 * are visible to any module that depends on this one; this covers every member of TypeEvent,
 * MessageType, CustomEvent and Callee.
 */
object MYMTags{

 //Event APP MYM
object EventCategory{
    /**
     * Category values, read as MYMTags.EventCategory.NAME. Most strings equal their identifier.
     * Many also appear in PageName with equal text (LOGIN, ONBOARDING, ORDER, SETTINGS and
     * others), so a bare string does not show which group produced it. Only the constant path used
     * in code does.
     */
    internal const val LOGIN = "LOGIN"
    internal const val ONBOARDING = "ONBOARDING"
    internal const val ADD_CAR = "ADD_CAR"
    internal const val NO_VEHICLE = "NO_VEHICLE"
    internal const val HOME = "HOME"
    internal const val MENU = "MENU"
    internal const val RESET = "RESET"
    internal const val INSCRIPTION = "INSCRIPTION"
    /**
     * Has the same text as PageName.REGISTER_ACCOUNT, but the two are separate constants that
     * happen to hold equal strings, so editing one leaves the other unchanged.
     */
    internal const val REGISTER_ACCOUNT = "REGISTER_ACCOUNT"

    /**
     * Contact categories. The CONTACTFORM_ values join CONTACT and FORM without an underscore,
     * while CONTACT_BRAND and CONTACT_DEALER keep one, so a prefix test on these strings must use
     * the exact spelling. Labels for the same words are in EventLabel under OPEN_CONTACTFORM_ and
     * CLOSE_CONTACTFORM_POPIN.
     */
    internal const val CONTACT_BRAND = "CONTACT_BRAND"
    internal const val CONTACT_DEALER = "CONTACT_DEALER"
    internal const val CONTACTFORM_BRAND = "CONTACTFORM_BRAND"
    internal const val CONTACTFORM_FORM = "CONTACTFORM_FORM"
    internal const val CONTACTFORM_UPLOAD = "CONTACTFORM_UPLOAD"
    internal const val CONTACTFORM_POPIN_2 = "CONTACTFORM_POPIN_2"
    internal const val CONTACTFORM_POPIN = "CONTACTFORM_POPIN"
    /**
     * The group name is the suffix of this value. Its neighbours EventAction.SCAN_MY_CAR_ACTION
     * and EventLabel.SCAN_MY_CAR_EVENT_LABEL follow the same pattern, so the three values differ
     * even though they share a stem.
     */
    internal const val SCAN_MY_CAR_CATEGORY = "SCAN_MY_CAR_CATEGORY"

    internal const val HOME_REMINDER_PERFORM = "HOME_REMINDER_PERFORM"
    internal const val HOME_UNIVERS = "HOME_UNIVERS"
    internal const val HOME_TRACK_MY = "HOME_TRACK_MY"

    /**
     * Has the same text as PageName.MOBILITY_PASS_V2. EventLabel.OPEN_MOBILITY_PASS_V2 and
     * EventAction.CLICK_MOBILITY_PASS_V2_BUTTON add prefixes to the same stem.
     */
    internal const val MOBILITY_PASS_V2 = "MOBILITY_PASS_V2"

    internal const val HOME_CONNECTEDSERVICES_PROMOTION = "HOME_CONNECTEDSERVICES_PROMOTION"
    /**
     * Puts CATEGORY_ first, unlike SCAN_MY_CAR_CATEGORY, which ends with it. The related
     * EventLabel.OPEN_CHECK_VIN and PageName.CHECKVIN write the stem as CHECK_VIN and CHECKVIN
     * respectively, so no single substring matches all three.
     */
    internal const val CATEGORY_CHECK_VIN = "CATEGORY_CHECK_VIN"
    /**
     * SCAN_VIN_CLICK, SCAN_VIN_CLICK_HELP, SCAN_VIN_PICTURE_PICTURE and SCAN_VIN_PICTURE_OK are
     * declared with equal text in EventCategory, EventAction and EventLabel.
     * SCAN_VIN_PICTURE_FAILED is declared in the first two only. Editing one copy does not update
     * the others, so a change meant for all of them must be repeated in each object.
     */
    internal const val SCAN_VIN_CLICK = "SCAN_VIN_CLICK"
    internal const val SCAN_VIN_CLICK_HELP = "SCAN_VIN_CLICK_HELP"
    internal const val SCAN_VIN_PICTURE_PICTURE = "SCAN_VIN_PICTURE_PICTURE"
    internal const val SCAN_VIN_PICTURE_FAILED = "SCAN_VIN_PICTURE_FAILED"
    internal const val SCAN_VIN_PICTURE_OK = "SCAN_VIN_PICTURE_OK"

    /**
     * ORDER and DEALER_LOCATOR have equal text in PageName. FLEXILEASE shares its stem with
     * EventAction.CLICK_FLEXILEASE_RENT and EventLabel.OPEN_FLEXILEASE_RENT.
     */
    internal const val ORDER= "ORDER"
    internal const val DEALER_LOCATOR= "DEALER_LOCATOR"
    internal const val FLEXILEASE= "FLEXILEASE"

    /**
     * Driving categories begin with DRIVING_. Page names for the same area in PageName begin with
     * DRIVING_DATA_, so a filter on one prefix does not pick up the other group.
     */
    internal const val DRIVING_CATEGORY = "DRIVING_CATEGORY"
    internal const val DRIVING = "DRIVING"
    internal const val DRIVING_TRIPSDETAIL = "DRIVING_TRIPSDETAIL"
    internal const val DRIVING_TRIPS_EDITION_MODE = "DRIVING_TRIPS_EDITION_MODE"
    internal const val DRIVING_FILTERS = "DRIVING_FILTERS"
    internal const val DRIVING_GRAPH = "DRIVING_GRAPH"
    internal const val DRIVING_TRIPS_LOADERS= "DRIVING_TRIPS_LOADERS"
    /**
     * Starts with EVENT_, unlike its neighbours. The prefix is part of the stored text, so code
     * that expects category values without it will not match this one.
     */
    internal const val EVENT_MAINTENANCE_PERFORM_MANUALLY= "EVENT_MAINTENANCE_PERFORM_MANUALLY"
    internal const val SHARE_DRIVING_DATA_ICON = "SHARE_DRIVING_DATA_ICON"
    internal const val SHARE_DRIVING_DATA_BIN_ICON = "SHARE_DRIVING_DATA_ICON"

    internal const val CHARGE_INFORMATION = "CHARGE_INFORMATION"
    internal const val CATEGORY_LEV = "CATEGORY_LEV"

    /**
     * One category per connected service. The suffixes ZAR, RLEV, NAVCOZAR, NAVCO, TMTS and
     * RACCESS recur as CLICK_X_BUTTON and CLICK_X_DETAIL_BUTTON pairs in EventAction, and as
     * OPEN_WEBVIEW_SAMS_X and OPEN_RENEW_SAMS_X in EventLabel. For example, ZAR gives
     * CLICK_ZAR_BUTTON, CLICK_ZAR_DETAIL_BUTTON, OPEN_WEBVIEW_SAMS_ZAR and OPEN_RENEW_SAMS_ZAR. A
     * service added here needs partners in each of those places if the sets are to stay in step.
     */
    internal const val CONNECTED_SERVICES_BTA= "CONNECTED_SERVICES_BTA"
    internal const val CONNECTED_SERVICES_ZAR= "CONNECTED_SERVICES_ZAR"
    internal const val CONNECTED_SERVICES_RLEV= "CONNECTED_SERVICES_RLEV"
    internal const val CONNECTED_SERVICES_NAVCOZAR= "CONNECTED_SERVICES_NAVCOZAR"
    internal const val CONNECTED_SERVICES_NAVCO= "CONNECTED_SERVICES_NAVCO"
    internal const val CONNECTED_SERVICES_TMTS= "CONNECTED_SERVICES_TMTS"
    internal const val CONNECTED_SERVICES_RACCESS= "CONNECTED_SERVICES_RACCESS"
    internal const val CONNECTED_SERVICES_DRIVING_DATA = "CONNECTED_SERVICES_DRIVING_DATA"
    internal const val CONNECTED_SERVICES_SAMS = "CONNECTED_SERVICES_SAMS"
    internal const val CONNECTED_SERVICES_AFTER_SALES_DIMBO = "CONNECTED_SERVICES_AFTER_SALES_DIMBO"

    internal const val MAPCARE = "MAPCARE"
    internal const val CYCLING = "CYCLING"

    /**
     * Each value repeats its identifier exactly, including its spelling. Renaming only the
     * identifier leaves the recorded text unchanged, while editing the string changes what is
     * recorded.
     */
    internal const val APPOINTEMENT_REMINDER_DETAIL= "APPOINTEMENT_REMINDER_DETAIL"
    internal const val QUOTATION_REMINDER_DETAIL= "QUOTATION_REMINDER_DETAIL"
    internal const val TECHNICALCHECK_DETAIL= "TECHNICALCHECK_DETAIL"
    internal const val TECHNICALCHECK_PERFORM = "TECHNICALCHECK_PERFORM"

    internal const val HOME_KUANTIC = "HOME_KUANTIC"

    /**
     * Unlike the rest of this object, this value is lowercase and hyphenated and does not repeat
     * its identifier. Searching recorded text for the constant's name will not find it. It is the
     * only category value here that is not in upper snake case.
     */
    internal const val CLUB_OLY_YOU = "ds-only-you"
    /**
     * CLUB_OLY_MEMBER, CLUB_OLY_RENT and CLUB_OLY_VALET have equal text in PageName. PageName adds
     * NO_MEMBER, NO_MEMBER_ELIGIBILITY, RENT_MEMBER and RENT_NO_MEMBER variants that have no
     * category counterpart. CLUB_OLY_USER_MENU here corresponds to PageName.CLUB_USER_MENU, which
     * lacks the OLY_ part.
     */
    internal const val CLUB_OLY_MEMBER = "CLUB_OLY_MEMBER"
    internal const val CLUB_OLY_RENT = "CLUB_OLY_RENT"
    internal const val CLUB_OLY_VALET = "CLUB_OLY_VALET"
    internal const val CLUB_OLY_USER_MENU = "CLUB_OLY_USER_MENU"

    /**
     * Maintenance categories. MAINTENANCE_PERFORM, MAINTENANCE_PERFORM_TAB and MAINTENANCE_TODO
     * also exist in PageName with equal text. They are independent constants in each object.
     */
    internal const val MAINTENANCE_STEP = "MAINTENANCE_STEP"
    internal const val MAINTENANCE_ALERTS = "MAINTENANCE_ALERTS"
    internal const val MAINTENANCE_PERFORM = "MAINTENANCE_PERFORM"
    internal const val MAINTENANCE_PERFORM_TAB = "MAINTENANCE_PERFORM_TAB"
    internal const val MAINTEANCE_EIDT = "MAINTEANCE_EIDT"
    internal const val MAINTENANCE_REMINDER_PERFORM = "MAINTENANCE_REMINDER_PERFORM"

    /**
     * The related strings are EventLabel.RCC_UPDATE_HELP and RCC_UPDATE_DOWNLOAD,
     * PageName.REMOTELEV (equal text), and the PageName HOME_REMOTELEV_ pages for charge, charging
     * tips and clim.
     */
    internal const val RCC = "RCC"
    internal const val REMOTELEV = "REMOTELEV"

    /**
     * Distinct from POP_IN_APP_RATING_CATEGORY further down; the two hold different text and match
     * separately. The public labels EventLabel.APP_RATING_OPEN_STORE, APP_RATING_NEVER and
     * APP_RATING_LATER share this prefix.
     */
    internal const val APP_RATING = "APP_RATING"

    internal const val MAINTENANCE_TODO = "MAINTENANCE_TODO"

    /**
     * Has the same text as PageName.OLY_CONNECTED_SERVICES. That object also has per-service
     * variants ending in NAVCO, RACCESS, RLEV and TMTS.
     */
    internal const val OLY_CONNECTED_SERVICES = "OLY_CONNECTED_SERVICES"

    /**
     * Update labels in EventLabel end in _UPDATE_HELP and _UPDATE_DOWNLOAD. For MAPCARE and RCC,
     * appending the suffix to the category gives the label, as in MAPCARE plus _UPDATE_HELP. For
     * AIO_SOFTWARE, NAC_SOFTWARE and NAC_MAPPING, the label stems are shortened to AIOSOFT,
     * NACSOFT and NACMAP, so appending a suffix does not produce a declared label.
     */
    internal const val AIO_SOFTWARE = "AIO_SOFTWARE"
    internal const val NAC_SOFTWARE = "NAC_SOFTWARE"
    internal const val NAC_MAPPING = "NAC_MAPPING"
    internal const val SMARTAPPS = "SMARTAPPS"
    internal const val SEND2NAV = "SEND2NAV"
    internal const val UPDATE = "UPDATE"

    internal const val NO_CONNECTED_DATA = "NO_CONNECTED_DATA"
    /**
     * PageName writes these as ACCOUNT_CHANGEEMAIL and ACCOUNT_CHANGEPASSWORD, with no underscore
     * inside the word. A page string therefore cannot be built by prefixing one of these category
     * values.
     */
    internal const val CHANGE_EMAIL = "CHANGE_EMAIL"
    internal const val CHANGE_PASSWORD = "CHANGE_PASSWORD"
    internal const val HEADER = "HEADER"
    internal const val LOGIN_MIRE = "LOGIN_MIRE"

    /**
     * CONTACT_ASSISTANCE and CONTACT_ASSISTANCE_MAP equal PageName members. The error,
     * confirmation and detail steps use other wording: PageName has CONTACT_ASSISTANCE_SUMMARY and
     * CONTACT_ASSISTANCE_CONFIRMATION, and EventLabel uses OPEN_ASSISTANCE_ prefixes.
     */
    internal const val CONTACT_ASSISTANCE = "CONTACT_ASSISTANCE"
    internal const val CONTACT_ASSISTANCE_FORM = "CONTACT_ASSISTANCE_FORM"
    internal const val CONTACT_ASSISTANCE_MAP = "CONTACT_ASSISTANCE_MAP"
    internal const val CONTACT_ASSISTANCE_ERROR_PAGE = "CONTACT_ASSISTANCE_ERROR_PAGE"
    internal const val CONTACT_ASSISTANCE_CONFIRMATION_PAGE = "CONTACT_ASSISTANCE_CONFIRMATION_PAGE"
    internal const val ASSISTANCE_DETAIL_PAGE = "ASSISTANCE_DETAIL_PAGE"
    internal const val HOME_ASSISTANCE_BANNER = "HOME_ASSISTANCE_BANNER"

    internal const val DSCLUB_BENEFIT= "DSCLUB_BENEFIT"
    internal const val DSCLUB_EVENT= "DSCLUB_EVENT"
    internal const val DSCLUB= "DSCLUB"
    internal const val HOME_DSCLUB_OPTINPAGE= "HOME_DSCLUB_OPTINPAGE"
    internal const val HOME_DIMBO= "HOME_DIMBO"
    internal const val HOME_LAST_MILE_GUIDANCE="HOME_LAST_MILE_GUIDANCE"

    internal const val HOME_FIND_MY_CAR ="HOME_FIND_MY_CAR"
    internal const val HOME_ALERTS ="HOME_ALERTS"

    /**
     * PRDV_VALET also exists in PageName with equal text. Pickup and delivery are separate
     * categories here. EventLabel carries LABEL_PICKUP, LABEL_DELIVERY and a third, combined
     * LABEL_PICKUP_DELIVERY.
     */
    internal const val HOME_VALET = "HOME_VALET"
    internal const val PRDV_VALET = "PRDV_VALET"
    internal const val HOME_VALET_PICKUP ="HOME_VALET_PICKUP"
    internal const val HOME_VALET_DELIVERY ="HOME_VALET_DELIVERY"
    internal const val HOME_DSCLUB_VALET ="HOME_DSCLUB_VALET"

    internal const val HOME_CONTACT ="HOME_CONTACT"

    internal const val ASSISTANCE_MAP_FOLLOWUP="ASSISTANCE_MAP_FOLLOWUP"

    /**
     * These categories start with HOME_O2X_. The related page names start with O2X_HOME_ or O2X_,
     * and the labels start with OPEN_O2X_ or O2X_NOTIF_. A prefix filter written for one group
     * does not pick up the others.
     */
    internal const val HOME_O2X_BOUTIQUE="HOME_O2X_BOUTIQUE"
    internal const val HOME_O2X_DISCOVERY="HOME_O2X_DISCOVERY"
    internal const val HOME_O2X_SERVICES="HOME_O2X_SERVICES"
    internal const val HOME_O2X_MAINTENANCE="HOME_O2X_MAINTENANCE"
    internal const val HOME_O2X_F2M="HOME_O2X_F2M"
    internal const val HOME_O2X_GARAGE_DETAIL_SHEET="HOME_O2X_GARAGE_DETAIL_SHEET"
    internal const val HOME_O2X_CONTACT_APPOINTMENT="HOME_O2X_CONTACT_APPOINTMENT"
    internal const val HOME_O2X_ASSOCIATE="HOME_O2X_ASSOCIATE"
    internal const val HOME_O2X_SOS="HOME_O2X_SOS"
    internal const val HOME_O2X_CONNECT="HOME_O2X_CONNECT"
    /**
     * RI and ERCS each have a plain and a PRDV_ selection, giving four distinct strings.
     */
    internal const val HOME_O2X_RI_SELECTED="HOME_O2X_RI_SELECTED"
    internal const val HOME_O2X_ERCS_SELECTED="HOME_O2X_ERCS_SELECTED"
    internal const val HOME_O2X_PRDV_RI_SELECTED="HOME_O2X_PRDV_RI_SELECTED"
    internal const val HOME_O2X_PRDV_ERCS_SELECTED="HOME_O2X_PRDV_ERCS_SELECTED"
    /**
     * Uses CONX, while the page PageName.O2X_HOME_TUTORIAL_CNX uses CNX, so the two do not share a
     * substring past TUTORIAL_.
     */
    internal const val HOME_O2X_TUTORIAL_CONX="HOME_O2X_TUTORIAL_CONX"
    internal const val HOME_O2X_ON_BOARDING="HOME_O2X_ON_BOARDING"
    internal const val HOME_O2X_DISCONNECTED="HOME_O2X_DISCONNECTED"
    internal const val HOME_O2X_POP_IN_FAILED_CNX="HOME_O2X_POP_IN_FAILED_CNX"


    /**
     * Written here with an underscore, as ONLY_YOU. HOME_ONLYYOU and HOME_ONLYYOU_INFO further
     * down write it as one word. Both spellings are live values, so a search for one misses the
     * other.
     */
    internal const val ONLY_YOU_PROMOTION="ONLY_YOU_PROMOTION"
    internal const val ONLY_YOU_PROMOTION_HOME="ONLY_YOU_PROMOTION_HOME"
    internal const val ONLY_YOU_CLUB="ONLY_YOU_CLUB"
    /**
     * The same OS and MYM suffixes appear on EventAction.POPIN_UPDATE_OS, POPIN_UPDATE_MYM and
     * POPIN_TIPS_UPDATE_MYM, and on PageName.UPDATE_REQUIRED_OS and UPDATE_REQUIRED_MYM. Each is a
     * separate string.
     */
    internal const val POPIN_INFO_OS="POPIN_INFO_OS"
    internal const val POPIN_INFO_MYM="POPIN_INFO_MYM"
    internal const val POPIN_TIP_MYM="POPIN_TIP_MYM"

    internal const val MY_AMI_PLAY="MY_AMI_PLAY"
    internal const val MY_AMI_RADIO = "MY_AMI_RADIO"

    internal const val AMI_PLAY_PRESENTATION= "AMI_PLAY_PRESENTATION"
    internal const val AMI_PLAY_DISCOVER= "AMI_PLAY_DISCOVER"

    internal const val MY_APPS= "MY_APPS"
    /**
     * MY_NOTIFICATIONS has equal text in PageName, and NOTIFICATION equals
     * CustomEvent.NOTIFICATION. These are separate constants in each case.
     */
    internal const val MY_NOTIFICATIONS= "MY_NOTIFICATIONS"
    internal const val MY_SERVICES = "MY_SERVICES"
    internal const val NOTIFICATION = "NOTIFICATION"

    internal const val USER_PROFILE = "USER_PROFILE"

    internal const val ANALYTICS_CONSENT ="ANALYTICS_CONSENT"

    /**
     * Named alongside EventAction.POP_IN_APP_RATING_ACTION and PageName.POP_IN_APP_RATING. The
     * outcome labels end in YES, LATER, NO and NO_ASK. The EventAction CLICK_POPIN_ buttons end in
     * YES, NO, LATER and NEVERASK, so NO_ASK and NEVERASK do not line up by text.
     */
    internal const val POP_IN_APP_RATING_CATEGORY = "POP_IN_APP_RATING_CATEGORY"

    internal const val HOME_ONLYYOU ="HOME_ONLYYOU"
    internal const val HOME_ONLYYOU_INFO ="HOME_ONLYYOU_INFO"
    internal const val DS_SERVICES_RENT ="DS_SERVICES_RENT"
    internal const val DS_SERVICES_VALET_PARKING ="DS_SERVICES_VALET_PARKING"
    /**
     * DEALER_LOCATOR_DETAILS is the only one of these three with equal text in PageName. PageName
     * marks its other locator pages with a prefix instead: PRDV_, DEVIS_ or PREF_.
     */
    internal const val DEALER_LOCATOR_FILTERS = "DEALER_LOCATOR_FILTERS"

    internal const val DEALER_LOCATOR_DEALER = "DEALER_LOCATOR_DEALER"
    internal const val DEALER_LOCATOR_DETAILS = "DEALER_LOCATOR_DETAILS"

    /**
     * ADVISOR_REVIEW equals PageName.ADVISOR_REVIEW. The product review goes with
     * EventAction.CLICK_ADVISOR_PRODUCT_BUTTON and EventLabel.SEND_PRODUCT_REVIEW by name.
     */
    internal const val ADVISOR_REVIEW = "ADVISOR_REVIEW"
    internal const val ADVISOR_PRODUCT_REVIEW = "ADVISOR_PRODUCT_REVIEW"

    /**
     * SETTINGS and SETTINGS_DRIVING equal PageName members. SETTING_NOTIFICATION here,
     * PageName.SETTINGS_NOTIFICATIONS and PageName.NOTIFICATION_SETTING are three separate
     * strings.
     */
    internal const val SETTINGS = "SETTINGS"
    internal const val SETTINGS_AUDIENCE_PAGE = "SETTINGS_AUDIENCE_PAGE"
    internal const val SETTINGS_DRINGINBACKUP = "SETTINGS_DRINGINBACKUP"
    internal const val SETTINGS_DRIVING = "SETTINGS_DRIVING"
    internal const val SETTING_NOTIFICATION = "SETTING_NOTIFICATION"

    /**
     * VEHICLEPAGE and VEHICLEPAGE_FINANCE_SERVICES equal PageName members. PageName names its
     * video pages with VIDEOHELP_PLAYLIST_ instead of the VEHICLEPAGE_DOC_VIDEO_ text used here.
     */
    internal const val VEHICLEPAGE= "VEHICLEPAGE"
    internal const val VEHICLEPAGE_FINANCE_SERVICES= "VEHICLEPAGE_FINANCE_SERVICES"
    internal const val VEHICLEPAGE_DOC_VIDEO_CATEGORIES_LIST_VIDEO= "VEHICLEPAGE_DOC_VIDEO_CATEGORIES_LIST_VIDEO"
}
 /**
  * Action values. Most start with CLICK_ and repeat their identifier; the exception is
  * CLICK_BIOMETRIC_BUTTON. Many also appear in EventLabel with equal text, including the
  * NOTIFICATION_ family, SELECT_VEHICLE, SELECT_ADD_VEHICLE, SELECT_LANGUAGE, ACTIVATE, CANCEL and
  * several CLICK_ buttons. Equal strings therefore do not prove that they came from the same
  * group.
  */
 object EventAction{
     /**
      * The type words here are TRIPS, MAINTENANCE, FUEL, FUELPRICE and COMMERCIAL. The settings
      * buttons further down use NEW_TRIPS, LOW_FUEL, FUEL_PRICE, COMMERCIAL and MAINTENANCE.
      * Mapping one set to the other needs an explicit table, because string operations do not
      * convert one into the other.
      */
     internal const val CLICK_NOTIFICATION_TRIPS = "CLICK_NOTIFICATION_TRIPS"
     internal const val CLICK_NOTIFICATION_MAINTENANCE = "CLICK_NOTIFICATION_MAINTENANCE"
     internal const val CLICK_NOTIFICATION_FUEL = "CLICK_NOTIFICATION_FUEL"
     internal const val CLICK_NOTIFICATION_FUELPRICE = "CLICK_NOTIFICATION_FUELPRICE"
     internal const val CLICK_NOTIFICATION_COMMERCIAL = "CLICK_NOTIFICATION_COMMERCIAL"

     /**
      * Each PROCESS and GENERATE value also exists with equal text in EventLabel's notifications
      * section. PROCESS has two maintenance forms, NOTIFICATION_PROCESS_MAINTENANCE and
      * NOTIFICATION_PROCESS_MAINTENANCEPERFORMED. GENERATE has only the PERFORMED form.
      */
     internal const val NOTIFICATION_PROCESS_NEW_TRIPS = "NOTIFICATION_PROCESS_NEW_TRIPS"
     internal const val NOTIFICATION_PROCESS_MAINTENANCE = "NOTIFICATION_PROCESS_MAINTENANCE"
     internal const val NOTIFICATION_PROCESS_FUEL_LEVEL = "NOTIFICATION_PROCESS_FUEL_LEVEL"
     internal const val NOTIFICATION_PROCESS_FUEL_PRICE = "NOTIFICATION_PROCESS_FUEL_PRICE"

     internal const val NOTIFICATION_GENERATE_NEW_TRIPS = "NOTIFICATION_GENERATE_NEW_TRIPS"
     internal const val NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = "NOTIFICATION_GENERATE_MAINTENANCEPERFORMED"
     internal const val NOTIFICATION_GENERATE_FUEL_LEVEL = "NOTIFICATION_GENERATE_FUEL_LEVEL"
     internal const val NOTIFICATION_GENERATE_FUEL_PRICE = "NOTIFICATION_GENERATE_FUEL_PRICE"
     internal const val NOTIFICATION_PROCESS_MAINTENANCEPERFORMED= "NOTIFICATION_PROCESS_MAINTENANCEPERFORMED"

     /**
      * EVENT_BTA_CONNECTION has no copy in EventLabel. The cycling and SMARTAPPS values here do
      * have copies there with equal text.
      */
     internal const val EVENT_CYCLING_CONNECTION = "EVENT_CYCLING_CONNECTION"
     internal const val EVENT_BTA_CONNECTION = "EVENT_BTA_CONNECTION"
     internal const val SMARTAPPS_CONNECTION = "SMARTAPPS_CONNECTION"
     internal const val SMARTAPPS_NEWTRIPS = "SMARTAPPS_NEWTRIPS"
     internal const val NOTIFICATION_CLICK_FUEL_TYPE = "NOTIFICATION_CLICK_FUEL_TYPE"

     /**
      * The labels with the same words in EventLabel use SET_ or ADD_ instead of INPUT_:
      * SET_FUEL_COST_CAR, SET_FUEL_COST_TRIPS, SET_FUEL_COST_TRIP, ADD_CATEGORY and SET_MILEAGE.
      */
     internal const val INPUT_FUEL_COST = "INPUT_FUEL_COST"
     internal const val INPUT_ADD_CATEGORY = "INPUT_ADD_CATEGORY"
     internal const val INPUT_MILEAGE = "INPUT_MILEAGE"


     /**
      * Four of these line up with EventLabel MODE_ labels by suffix. For example, SELECT_COST
      * matches MODE_COST, and SELECT_CONSOMPTION matches MODE_CONSOMPTION. SELECT_PERIOD pairs
      * with SET_PERIOD instead.
      */
     internal const val SELECT_PERIOD = "SELECT_PERIOD"
     internal const val SELECT_DISTANCE = "SELECT_DISTANCE"
     internal const val SELECT_DURATION = "SELECT_DURATION"
     internal const val SELECT_COST = "SELECT_COST"
     internal const val SELECT_CONSOMPTION = "SELECT_CONSOMPTION"
     internal const val VEHICLE_VALIDATE_FUEL = "VEHICLE_VALIDATE_FUEL"

    /**
     * EventLabel.RELOAD_LATEST_TRIPS, EventLabel.RELOAD_HISTORY_TRIPS and
     * EventCategory.DRIVING_TRIPS_LOADERS are separate strings from these two.
     */
    internal const val SLIDE_TOP_LOADER = "SLIDE_TOP_LOADER"
    internal const val SLIDE_BOTTOM_LOADER = "SLIDE_BOTTOM_LOADER"

    /**
     * The EventLabel strings that use the same words are built differently. ERROR_MERGE_ONLY_ONE
     * here sits against ERROR_MERGE_TRIPS_ONLYONE there, and ERROR_MERGE_WITH_FILTER_CATEGORY
     * against ERROR_MERGE_TRIPS_CATEGORYFILTER. Neither set can be derived from the other by
     * inserting a word.
     */
    internal const val ERROR_MERGE_WITH_FILTER_CATEGORY = "ERROR_MERGE_WITH_FILTER_CATEGORY"
    internal const val ERROR_MERGE_ONLY_ONE = "ERROR_MERGE_ONLY_ONE"
    internal const val ERROR_MERGE_NOT_SUCCESSIVE = "ERROR_MERGE_NOT_SUCCESSIVE"
    internal const val ERROR_MERGE_DIFFERENT_SOURCES = "ERROR_MERGE_DIFFERENT_SOURCES"

    /**
     * EventLabel.SELECT_LANGUAGE and PageName.SELECT_LANGUAGE hold the same text. These are three
     * constants in three objects, and each is edited on its own.
     */
    internal const val SELECT_LANGUAGE = "SELECT_LANGUAGE"
    internal const val CLICK_MOBILITY_PASS_V2_BUTTON = "CLICK_MOBILITY_PASS_V2_BUTTON"
    internal const val SELECT_ADD_VEHICLE = "SELECT_ADD_VEHICLE"
    internal const val CLICK_ADD_VEHICLE = "CLICK_ADD_VEHICLE"
    /**
     * EventLabel repeats these suffixes after a LABlE_ prefix written with a lowercase l, as in
     * LABlE_SEND2NAV_SHARE_LOCATION. String equality in Kotlin is case sensitive, so that spelling
     * must be matched exactly.
     */
    internal const val CLICK_SEND2NAV_CAR_CONNECT = "CLICK_SEND2NAV_CAR_CONNECT"
    internal const val CLICK_SEND2NAV_DELETE_LOCATION = "CLICK_SEND2NAV_DELETE_LOCATION"
    internal const val CLICK_SEND2NAV_SELECT_LOCATION = "CLICK_SEND2NAV_SELECT_LOCATION"
    internal const val CLICK_SEND2NAV_SHARE_LOCATION = "CLICK_SEND2NAV_SHARE_LOCATION"
    internal const val SEND2NAV_POPIN_RENEWAL = "SEND2NAV_POPIN_RENEWAL"

    internal const val CLICK_DSCLUBPRIVILEDGE_BUTTON = "CLICK_DSCLUBPRIVILEDGE_BUTTON"
    internal const val CLICK_RENT_BUTTON = "CLICK_RENT_BUTTON"
    internal const val CLICK_VALET_BUTTON = "CLICK_VALET_BUTTON"
    internal const val CLICK_VALET_INFO_BUTTON = "CLICK_VALET_INFO_BUTTON"
    internal const val CLICK_VALET_MORE = "CLICK_VALET_MORE"
    internal const val CLICK_VALET_DELET = "CLICK_VALET_DELET"
    internal const val CLICK_FLEXILEASE_RENT = "CLICK_FLEXILEASE_RENT"

    internal const val CLICK_CONTACT_BUTTON = "CLICK_CONTACT_BUTTON"

    internal const val CLICK_NEW_TRIPS_BUTTON = "CLICK_NEW_TRIPS_BUTTON"
    internal const val CLICK_LOW_FUEL_BUTTON = "CLICK_LOW_FUEL_BUTTON"
    internal const val CLICK_FUEL_PRICE_BUTTON = "CLICK_FUEL_PRICE_BUTTON"
    internal const val CLICK_COMMERCIAL_BUTTON = "CLICK_COMMERCIAL_BUTTON"
    internal const val CLICK_MAINTENANCE_BUTTON = "CLICK_MAINTENANCE_BUTTON"
    /**
     * CLICK_BACKUP_BUTTON, CLICK_DRIVINGBACKUP_BUTTON and CLICK_IMPORT_BUTTON, along with
     * CLICK_DL_TRIP_BUTTON, CLICK_INFO_TRIP_BUTTON and CLICK_CVS_BUTTON below, are declared again
     * with equal text in EventLabel.
     */
    internal const val CLICK_BACKUP_BUTTON = "CLICK_BACKUP_BUTTON"
    internal const val CLICK_DRIVINGBACKUP_BUTTON = "CLICK_DRIVINGBACKUP_BUTTON"
    internal const val CLICK_AUDIENCE_BUTTON = "CLICK_AUDIENCE_BUTTON"
    /**
     * EventLabel.PROCCEED_OPTIN_GA and SWITCH_OPTIN_GA share the OPTIN_GA ending with this value.
     */
    internal const val CLICK_OPTIN_GA = "CLICK_OPTIN_GA"

    /**
     * Alert actions, all internal. The matching LABEL_OPEN_ALERT_ labels in EventLabel are public,
     * so code outside this module can read those labels but not these actions.
     */
    internal const val CLICK_ALERT_DEALER_BOOKING_TOOL = "CLICK_ALERT_DEALER_BOOKING_TOOL"
    internal const val CLICK_ALERT_DEALER = "CLICK_ALERT_DEALER"
    internal const val CLICK_ALERT_LIST_FILTER = "CLICK_ALERT_LIST_FILTER"
    internal const val CLICK_ALERT = "CLICK_ALERT"
    internal const val CLICK_ALERT_OPTIONS_POPIN = "CLICK_ALERT_OPTIONS_POPIN"
    internal const val CLICK_ALERT_BUTTON = "CLICK_ALERT_BUTTON"
    internal const val CLICK_ALERT_OPTIONS = "CLICK_ALERT_OPTIONS"
    internal const val CLICK_ALERTS = "CLICK_ALERTS"
    internal const val CLICK_ALERT_SKIP_CONFIRMATION = "CLICK_ALERT_SKIP_CONFIRMATION"

    internal const val CLICK_ONLY_YOU_PRIVILEGE = "CLICK_ONLY_YOU_PRIVILEGE"
    internal const val CLICK_ONLY_YOU_RENT = "CLICK_ONLY_YOU_RENT"
    internal const val CLICK_ONLY_YOU_PROMOTION_MORE = "CLICK_ONLY_YOU_PROMOTION_MORE"
    internal const val CLICK_ONLY_YOU_PROMOTION_HIDE = "CLICK_ONLY_YOU_PROMOTION_HIDE"

    /**
     * These are three different values, built on VALIDE, VALIDATION and VALIDATE. They are not
     * aliases; each compares equal only to itself.
     */
    internal const val CLICK_VALIDE_BUTTON = "CLICK_VALIDE_BUTTON"
    internal const val CLICK_VALIDATION_BUTTON = "CLICK_VALIDATION_BUTTON"
    internal const val CLICK_VALIDATE_BUTTON = "CLICK_VALIDATE_BUTTON"
    internal const val CLICK_IMPORT_BUTTON = "CLICK_IMPORT_BUTTON"
    internal const val CLICK_HELP_KM = "CLICK_HELP_KM"
    internal const val CLICK_VALET_OPTION = "CLICK_VALET_OPTION"
    internal const val CLICK_CHARGE_OPTION = "CLICK_CHARGE_OPTION"

    internal const val CLICK_ADD_FILE = "CLICK_ADD_FILE"

    internal const val CLICK_VALET_FORM_BUTTON = "CLICK_VALET_FORM_BUTTON"
    internal const val CLICK_FORM_BUTTON = "CLICK_FORM_BUTTON"

    /**
     * EventLabel names club screens with OPEN_CLUB_ and confirmations with CONFIRM_CLUB_.
     * CustomEvent.CONFIRM_EVENT_BOOKING is another, shorter string.
     */
    internal const val CLICK_OLY_FORM_BUTTON = "CLICK_OLY_FORM_BUTTON"
    internal const val CLICK_CLUB_BENEFITS_BUTTON = "CLICK_CLUB_BENEFITS_BUTTON"
    internal const val CLICK_CLUB_BENEFIT_BUTTON = "CLICK_CLUB_BENEFIT_BUTTON"
    internal const val CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON = "CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON"
    internal const val CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON = "CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON"
    internal const val CLICK_CLUB_BENEFIT_DETAILS_BUTTON = "CLICK_CLUB_BENEFIT_DETAILS_BUTTON"
    internal const val CLICK_CLUB_BENEFIT_CONTACT_EMAIL = "CLICK_CLUB_BENEFIT_CONTACT_EMAIL"
    internal const val CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES = "CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES"
    internal const val CLICK_CLUB_EVENTS_BUTTON = "CLICK_CLUB_EVENTS_BUTTON"
    internal const val CLICK_CLUB_EVENT_DETAILS_BUTTON = "CLICK_CLUB_EVENT_DETAILS_BUTTON"
    internal const val CLICK_CLUB_EVENT_BOOK_BUTTON = "CLICK_CLUB_EVENT_BOOK_BUTTON"
    internal const val CLICK_CLUB_EVENT_CONTACT_EMAIL = "CLICK_CLUB_EVENT_CONTACT_EMAIL"
    internal const val CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON = "CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON"
    internal const val CLICK_CLUB_OLY_MEMBER = "CLICK_CLUB_OLY_MEMBER"
    internal const val CLICK_CLUB_JOIN_MEMBER = "CLICK_CLUB_JOIN_MEMBER"
    internal const val CLICK_JOIN_OLY_BUTTON = "CLICK_JOIN_OLY_BUTTON"

    /**
     * Plain CLICK_REQUEST, CLICK_DOWNLOAD and CLICK_SUBSCRIBE exist further down. The OLY_ part is
     * the only thing that separates these values from those.
     */
    internal const val CLICK_OLY_REQUEST_BUTTON = "CLICK_OLY_REQUEST_BUTTON"
    internal const val CLICK_OLY_DOWNLOAD = "CLICK_OLY_DOWNLOAD"
    internal const val CLICK_OLY_SUBSCRIBE_BUTTON = "CLICK_OLY_SUBSCRIBE_BUTTON"
    internal const val CLICK_OLY_CALL_CUSTOMER = "CLICK_OLY_CALL_CUSTOMER"

    internal const val CLICK_MAIL = "CLICK_MAIL"
    internal const val CLICK_CAR_REMOTE_BUTTON = "CLICK_CAR_REMOTE_BUTTON"

    /**
     * The value drops CLICK_ and pluralises the word. It is the one action value here that does
     * not equal its identifier, and recorded data holds the value, not the name. EventLabel's
     * biometrics labels use a lowercase form with "::" instead.
     */
    internal const val CLICK_BIOMETRIC_BUTTON = "BIOMETRICS_BUTTON"
    internal const val CLICK_MENU = "CLICK_MENU"
    internal const val CLICK_SHARE_ICON = "CLICK_SHARE_ICON"
    internal const val SHARE_SOCIAL_ACTION = "SHARE_SOCIAL_ACTION"
    internal const val SHARE_SOCIAL_ACTION_DELETE = "SHARE_SOCIAL_ACTION_DELETE"

    /**
     * CLICK_CALL_BUTTON, CLICK_PHONE, CLICK_PHONE_BUTTON, CLICK_ADD_OTHERPHONE_BUTTON and
     * CLICK_CALL_DEALER below are distinct values. EventLabel names who is called in its own CALL_
     * values.
     */
    internal const val CLICK_CALL_BUTTON = "CLICK_CALL_BUTTON"
    internal const val CLICK_PHONE= "CLICK_PHONE"
    internal const val CLICK_PHONE_BUTTON = "CLICK_PHONE_BUTTON"
    internal const val CLICK_ADD_OTHERPHONE_BUTTON = "CLICK_ADD_OTHERPHONE_BUTTON"

    /**
     * CLICK_EDIT_BUTTON and CLICK_MODIFY_BUTTON are separate strings. CLICK_KM_EDIT goes with
     * EventLabel.EDIT_KM_VEHICULE by name, and CLICK_HELP_KM goes with EventLabel.OPEN_HELP_KM.
     */
    internal const val CLICK_EDIT_BUTTON = "CLICK_EDIT_BUTTON"
    internal const val CLICK_MODIFY_BUTTON = "CLICK_MODIFY_BUTTON"
    internal const val CLICK_MAINTENANCE_DELETE = "CLICK_MAINTENANCE_DELETE"
    internal const val CLICK_MAINTENANCE_DETAIL = "CLICK_MAINTENANCE_DETAIL"
    internal const val CLICK_KM_EDIT = "CLICK_KM_EDIT"

    internal const val CLICK_ADVISOR= "CLICK_ADVISOR"
    internal const val CLICK_ADVISOR_PRODUCT_BUTTON = "CLICK_ADVISOR_PRODUCT_BUTTON"

    internal const val CLICK_INFORMATION= "CLICK_INFORMATION"
    internal const val CLICK_SEND_BUTTON = "CLICK_SEND_BUTTON"
    internal const val CLICK_SEND = "CLICK_SEND"
    internal const val CLICK_RESET_BUTTON = "CLICK_RESET_BUTTON"
    internal const val CLICK_CHECK_BUTTON = "CLICK_CHECK_BUTTON"
    internal const val CLICK_RESEND_BUTTON = "CLICK_RESEND_BUTTON"
    internal const val CLICK_CAR_POSITION = "CLICK_CAR_POSITION"
    /**
     * Each service suffix here has a CLICK_X_BUTTON and a CLICK_X_DETAIL_BUTTON, for ZAR, RACCESS,
     * RLEV, NAVCO, NAVCOZAR and TMTS. Only TMTS also has a KNOW_MORE click.
     */
    internal const val CLICK_ZAR_BUTTON = "CLICK_ZAR_BUTTON"
    internal const val CLICK_ZAR_DETAIL_BUTTON = "CLICK_ZAR_DETAIL_BUTTON"
    internal const val CLICK_RACCESS_BUTTON = "CLICK_RACCESS_BUTTON"
    internal const val CLICK_RACCESS_DETAIL_BUTTON = "CLICK_RACCESS_DETAIL_BUTTON"
    internal const val CLICK_RLEV_BUTTON = "CLICK_RLEV_BUTTON"
    internal const val CLICK_RLEV_DETAIL_BUTTON = "CLICK_RLEV_DETAIL_BUTTON"
    internal const val CLICK_NAVCO_BUTTON = "CLICK_NAVCO_BUTTON"
    internal const val CLICK_NAVCO_DETAIL_BUTTON = "CLICK_NAVCO_DETAIL_BUTTON"
    internal const val CLICK_NAVCOZAR_BUTTON = "CLICK_NAVCOZAR_BUTTON"
    internal const val CLICK_NAVCOZAR_DETAIL_BUTTON = "CLICK_NAVCOZAR_DETAIL_BUTTON"
    internal const val CLICK_TMTS_BUTTON = "CLICK_TMTS_BUTTON"
    internal const val CLICK_TMTS_DETAIL_BUTTON = "CLICK_TMTS_DETAIL_BUTTON"
    internal const val CLICK_TMTS_KNOW_MORE = "CLICK_TMTS_KNOW_MORE"
    /**
     * EventLabel.OPEN_SECURE_CODE uses the same word order as these values.
     * PageName.CONNECTED_SERVICES_CODE_SECURE reverses it.
     */
    internal const val CLICK_SECURE_CODE = "CLICK_SECURE_CODE"
    internal const val CLICK_GET_SECURE_CODE = "CLICK_GET_SECURE_CODE"
    internal const val CLICK_VALIDATE_SECURE_CODE = "CLICK_VALIDATE_SECURE_CODE"
    internal const val CLICK_BUTTON_CONTACT_DEALER = "CLICK_BUTTON_CONTACT_DEALER"

    internal const val CLICK_MAP_BUTTON = "CLICK_MAP_BUTTON"
    internal const val CLICK_DL_TRIP_BUTTON = "CLICK_DL_TRIP_BUTTON"
    internal const val CLICK_INFO_TRIP_BUTTON = "CLICK_INFO_TRIP_BUTTON"
    internal const val CLICK_CVS_BUTTON = "CLICK_CVS_BUTTON"
    /**
     * EventLabel.OPEN_FILTERS and EventCategory.DRIVING_FILTERS share the FILTERS word with this
     * value. All three are distinct strings.
     */
    internal const val CLICK_FILTERS = "CLICK_FILTERS"

    /**
     * Labels for this area in EventLabel include OPEN_QUOTATION, DELETE_QUOTATION and
     * OPEN_DEALERAPPOINTMENT_REMINDER.
     */
    internal const val CLICK_APPOINTMENT= "CLICK_APPOINTMENT"
    internal const val CLICK_QUOTATION= "CLICK_QUOTATION"

    internal const val CLICK_DELETE="CLICK_DELETE"
    internal const val CLICK_ACCEPT_BUTTON="CLICK_ACCEPT_BUTTON"
    internal const val CLICK_DEALER_BUTTON="CLICK_DEALER_BUTTON"
    internal const val CLICK_DEALER_SEARCH="CLICK_DEALER_SEARCH"
    /**
     * CLICK_AGENDA_BUTTON and CLICK_CALENDAR_BUTTON are two separate values. On the label side,
     * EventLabel has ADD_AGENDA and SHOW_AGENDA.
     */
    internal const val CLICK_AGENDA_BUTTON="CLICK_AGENDA_BUTTON"
    internal const val CLICK_CALENDAR_BUTTON = "CLICK_CALENDAR_BUTTON"
    internal const val CLICK_DEALER_ICON="CLICK_DEALER_ICON"
    internal const val CLICK_CALL_DEALER="CLICK_CALL_DEALER"

    internal const val CLICK_SUBSCRIBE="CLICK_SUBSCRIBE"
    internal const val CLICK_REQUEST="CLICK_REQUEST"

    internal const val CLICK_DOWNLOAD="CLICK_DOWNLOAD"
    internal const val CLICK_SAVE="CLICK_SAVE"

    internal const val CLICK_AMI_PLAY= "CLICK_AMI_PLAY"
    internal const val CLICK_BUY_AMI_PLAY= "CLICK_BUY_AMI_PLAY"
    internal const val CLICK_AMI_PLAY_DISCOVER = "CLICK_AMI_PLAY_DISCOVER"

    /**
     * CLICK_LAUNCH_APP, CLICK_INSTALL_BUTTON and CLICK_O2X_INSTALL_BUTTON near the end of this
     * object are three distinct values.
     */
    internal const val CLICK_LAUNCH_APP = "CLICK_LAUNCH_APP"
    internal const val CLICK_INSTALL_BUTTON = "CLICK_INSTALL_BUTTON"
    internal const val CLICK_FORMS_BUTTON = "CLICK_FORMS_BUTTON"

    internal const val CLICK_SCAN_VIN_BUTTON= "CLICK_SCAN_VIN_BUTTON"

    internal const val CLICK_UPDATE_BUTTON = "CLICK_UPDATE_BUTTON"

    internal const val CLICK_FINANCE_BUTTON = "CLICK_FINANCE_BUTTON"
    internal const val CLICK_PRIVILEGE_BUTTON = "CLICK_PRIVILEGE_BUTTON"
    internal const val CLICK_CONTINUE_ACTIVATION_BUTTON= "CLICK_CONTINUE_ACTIVATION_BUTTON"
    internal const val CLICK_START_ACTIVATION_BUTTON = "CLICK_START_ACTIVATION_BUTTON"
    internal const val CLICK_FIRST_STEPS_BUTTON = "CLICK_FIRST_STEPS_BUTTON"
    internal const val CLICK_MORE= "CLICK_MORE"
    internal const val CLICK_MOREINFO_BUTTON = "CLICK_MOREINFO_BUTTON"

    internal const val CLICK_CHARGE_BUTTON = "CLICK_CHARGE_BUTTON"

    internal const val CLICK_BANNER_CONTINUE = "CLICK_BANNER_CONTINUE"

    internal const val CLICK_TECHNICALCONTROL_UGC = "CLICK_TECHNICALCONTROL_UGC"

    internal const val CLICK_HIDE_BUTTON = "CLICK_HIDE_BUTTON"

    /**
     * EventLabel.LAUNCH_CLIM and STOP_CLIM drop the CLICK_ prefix. CLICK_CLIM_BUTTON further down
     * is yet another value.
     */
    internal const val CLICK_LAUNCH_CLIM= "CLICK_LAUNCH_CLIM"
    internal const val CLICK_STOP_CLIM= "CLICK_STOP_CLIM"

    internal const val CLICK_FAQ = "CLICK_FAQ"
    internal const val CLICK_TIPS_DOWN = "CLICK_TIPS_DOWN"

    internal const val CLICK_INFO_BUTTON = "CLICK_INFO_BUTTON"
    internal const val CLICK_HELP_BUTTON = "CLICK_HELP_BUTTON"
    internal const val CLICK_CHECKAVAILABILITY= "CLICK_CHECKAVAILABILITY"

    internal const val CLICK_DRIVING_DATA_BUTTON = "CLICK_DRIVING_DATA_BUTTON"
    internal const val CLICK_DIMBO_BUTTON = "CLICK_DIMBO_BUTTON"
    internal const val CLICK_GET_SERVICES = "CLICK_GET_SERVICES"
    /**
     * Shares the SAMS word with EventLabel.LABEL_OPEN_SAMS and the OPEN_WEBVIEW_SAMS_ labels.
     */
    internal const val CLICK_MY_SERVICES_OPEN_SAMS = "CLICK_MY_SERVICES_OPEN_SAMS"

    internal const val CLICK_IGNORE= "CLICK_IGNORE"
    internal const val CLICK_LATER= "CLICK_LATER"
    internal const val CLICK_ASSURANCE_BUTTON= "CLICK_ASSURANCE_BUTTON"
    internal const val CLICK_ASSISTANCE_BUTTON= "CLICK_ASSISTANCE_BUTTON"
    internal const val CLICK_ASSISTANCE_BANNER = "CLICK_ASSISTANCE_BANNER"
    internal const val CLICK_ASSISTANCE_DETAIL_BUTTON = "CLICK_ASSISTANCE_DETAIL_BUTTON"
    /**
     * These go by name with EventLabel.ACTIVATE_TRIPS_CHECKBOX and ACTIVATE_LOGS_CHECKBOX, which
     * carry the extra words ACTIVATE_ and _CHECKBOX.
     */
    internal const val CLICK_CB_TRIPS = "CLICK_CB_TRIPS"
    internal const val CLICK_CB_LOGS = "CLICK_CB_LOGS"

    /**
     * The settings labels for these come in pairs in EventLabel, such as
     * ACTIVATE_CHARGE_END_BUTTON and DESACTIVATE_CHARGE_END_BUTTON.
     */
    internal const val CLICK_CHARGE_END_BUTTON= "CLICK_CHARGE_END_BUTTON"
    internal const val CLICK_CHARGE_INTERRUPTION_BUTTON = "CLICK_CHARGE_INTERRUPTION_BUTTON"
    /**
     * The rating outcomes on the label side are the public EventLabel.APP_RATING_ values and the
     * internal POP_IN_APP_RATING_ values.
     */
    internal const val CLICK_CONFIRM = "CLICK_CONFIRM"
    internal const val CLICK_NEVER = "CLICK_NEVER"
    internal const val CLICK_RATE = "CLICK_RATE"

    internal const val CLICK_UNIT_VOLUME = "CLICK_UNIT_VOLUME"

    internal const val CLICK_ITINERARY= "CLICK_ITINERARY"

    internal const val CLICK_BUTTON= "CLICK_BUTTON"

    internal const val CLICK_PREF_DEALER = "CLICK_PREF_DEALER"

    internal const val CLICK_CHECK_VIN= "CLICK_CHECK_VIN"

    internal const val SELECT_CATEGORY = "SELECT_CATEGORY"

    internal const val SELECT_MERGE = "SELECT_MERGE"
    internal const val SELECT_DELETE = "SELECT_DELETE"

    internal const val CLICK_PLAY_BUTTON= "CLICK_PLAY_BUTTON"

    internal const val CLICK_SKIPANDCALL_BUTTON = "CLICK_SKIPANDCALL_BUTTON"

    internal const val CLICK_REMINDER_BUTTON= "CLICK_REMINDER_BUTTON"
    internal const val CLICK_SECONDSTEP_BUTTON= "CLICK_SECONDSTEP_BUTTON"
    internal const val CLICK_thirdstep_STEPS_BUTTON= "CLICK_thirdstep_STEPS_BUTTON"

    /**
     * Bare ACTIVATE and CANCEL, also declared with equal text in EventLabel. With no prefix, they
     * name no feature, and the copies in the two objects compare equal.
     */
    internal const val ACTIVATE= "ACTIVATE"
    internal const val CANCEL = "CANCEL"

    /**
     * On the label side, EventLabel has OPEN_LOGIN, OPEN_REGISTER, OPEN_PASSWORD_RESET,
     * OPEN_ACTIVATION_MAIL, LOGIN_ACCOUNT, LOGOUT and REGISTER. CustomEvent adds LOGIN, LOGOUT and
     * CREATE_ACCOUNT.
     */
    internal const val CLICK_ACTIVATION_MAIL_BUTTON= "CLICK_ACTIVATION_MAIL_BUTTON"
    internal const val CLICK_LOGIN = "CLICK_LOGIN"
    internal const val CLICK_LOGOUT = "CLICK_LOGOUT"
    internal const val CLICK_REGISTER = "CLICK_REGISTER"
    internal const val CLICK_FORGOT_PASSWORD_BUTTON = "CLICK_FORGOT_PASSWORD_BUTTON"

    internal const val CLICK_RETURN_BUTTON = "CLICK_RETURN_BUTTON"

    /**
     * CLICK_RETRY and CLICK_TRY_AGAIN_BUTTON are two different values.
     */
    internal const val CLICK_RETRY= "CLICK_RETRY"
    internal const val CLICK_TRY_AGAIN_BUTTON = "CLICK_TRY_AGAIN_BUTTON"

    internal const val SELECT_VEHICLE= "SELECT_VEHICLE"
    /**
     * These repeat EventCategory's SCAN_VIN_ values with equal text. SELECT_VEHICLE above also
     * equals EventLabel.SELECT_VEHICLE.
     */
    internal const val SCAN_VIN_CLICK= "SCAN_VIN_CLICK"
    internal const val SCAN_VIN_CLICK_HELP= "SCAN_VIN_CLICK_HELP"
    internal const val SCAN_VIN_PICTURE_PICTURE= "SCAN_VIN_PICTURE_PICTURE"
    internal const val SCAN_VIN_PICTURE_FAILED= "SCAN_VIN_PICTURE_FAILED"
    internal const val SCAN_VIN_PICTURE_OK= "SCAN_VIN_PICTURE_OK"

    internal const val POP_IN_APP_RATING_ACTION = "POP_IN_APP_RATING_ACTION"

    /**
     * The second pop-in has its own CLICK_POPIN_2_ values, which share the _2 suffix with
     * EventCategory.CONTACTFORM_POPIN_2.
     */
    internal const val CLICK_POPIN_YES = "CLICK_POPIN_YES"
    internal const val CLICK_POPIN_NO = "CLICK_POPIN_NO"
    internal const val CLICK_POPIN_LATER = "CLICK_POPIN_LATER"
    internal const val CLICK_POPIN_NEVERASK = "CLICK_POPIN_NEVERASK"
    internal const val CLICK_POPIN_2_LATER = "CLICK_POPIN_2_LATER"
    internal const val CLICK_POPIN_2_CONTACT_SUPPORT = "CLICK_POPIN_2_CONTACT_SUPPORT"

    internal const val POPIN_UPDATE_OS = "POPIN_UPDATE_OS"
    internal const val POPIN_UPDATE_MYM = "POPIN_UPDATE_MYM"
    internal const val POPIN_TIPS_UPDATE_MYM = "POPIN_TIPS_UPDATE_MYM"

    internal const val REDIRECTION_FORMS_ACCREGISTRATION = "REDIRECTION_FORMS_ACCREGISTRATION"
    internal const val CLICK_CLIM_BUTTON = "CLICK_CLIM_BUTTON"

    internal const val CLICK_DENIED_BUTTON = "CLICK_DENIED_BUTTON"

    internal const val CLICK_DISCOVERY_BANNER_CONTINUE= "CLICK_DISCOVERY_BANNER_CONTINUE"

    internal const val CLICK_O2X_APPOINTMENT = "CLICK_O2X_APPOINTMENT"

    /**
     * This value joins the CLICK_NOTIFICATION_ family declared at the top of this object.
     * CLICK_TECHNICALCONTROL_UGC is a separate string.
     */
    internal const val CLICK_NOTIFICATION_TECHNICALCONTROL = "CLICK_NOTIFICATION_TECHNICALCONTROL"
    internal const val CLICK_O2X_INSTALL_BUTTON = "CLICK_O2X_INSTALL_BUTTON"
    internal const val CLICK_O2X_BUTTON = "CLICK_O2X_BUTTON"
    internal const val SCAN_MY_CAR_ACTION = "SCAN_MY_CAR_ACTION"
    internal const val CLICK_O2X_CHANE_CONNECTION_NOTIF = "CLICK_O2X_CHANE_CONNECTION_NOTIF"

}
/**
 * Label values, the largest group. Unlike the other event objects, it mixes internal members with
 * public ones, such as OPEN_CLIENT_EMAIL, LABEL_OPEN_MY_NOTIFICATIONS, the APP_RATING_ labels and
 * the LABEL_OPEN_ALERT_ labels. Because const values are copied into callers, a change to a public
 * one reaches other modules only when they are rebuilt.
 */
object EventLabel{

    /**
     * This value and OPEN_APPOINTMENT below differ only by the LABEL_ prefix. The prefix is part
     * of the text, so the two never compare equal.
     */
    internal const val LABEL_OPEN_APPOINTMENT  ="LABEL_OPEN_APPOINTMENT"

    //CATEGORY CONTACT
    internal const val OPEN_APPOINTMENT="OPEN_APPOINTMENT"
    /**
     * CALL_BRAND equals Callee.CALL_BRAND. OPEN_CONTACTFORM_SECONDEPOPIN shares its pop-in words
     * with EventCategory.CONTACTFORM_POPIN_2 and EventAction's CLICK_POPIN_2_ values, though none
     * of them share text.
     */
    internal const val EMAIL_DEALER="EMAIL_DEALER"
    internal const val CALL_DEALER="CALL_DEALER"
    internal const val CALL_BRAND="CALL_BRAND"
    internal const val CALL_ONLYYOU = "CALL_ONLYYOU"
    internal const val CALL_DS_RENT = "CALL_DS_RENT"
    internal const val CALL_DSVALET = "CALL_DSVALET"
    internal const val CALL_ASSISTANCE = "CALL_ASSISTANCE"
    internal const val LABEL_OPEN_CONTACT_FORM = "LABEL_OPEN_CONTACT_FORM"
    internal const val OPEN_CONTACTFORM = "OPEN_CONTACTFORM"
    internal const val OPEN_CONTACTFORM_PAGE = "OPEN_CONTACTFORM_PAGE"
    internal const val OPEN_CONTACTFORM_SUBMISSION_PAGE = "OPEN_CONTACTFORM_SUBMISSION_PAGE"
    internal const val OPEN_CONTACTFORM_CONFIRMATION_PAGE = "OPEN_CONTACTFORM_CONFIRMATION_PAGE"
    internal const val OPEN_CONTACTFORM_SECONDEPOPIN = "OPEN_CONTACTFORM_SECONDEPOPIN"
    internal const val CLOSE_CONTACTFORM_POPIN = "CLOSE_CONTACTFORM_POPIN"

    /**
     * PageName.NAVIGATION_ESHOP and CONNECTED_SERVICES_EBOUTIQUE are separate strings from this
     * one.
     */
    internal const val OPEN_ESHOP ="OPEN_ESHOP"

    //CATEGORY HOME_TRACK_MY
    internal const val OPEN_APP_TRACKMY      ="OPEN_APP_TRACKMY"
    internal const val OPEN_QUOTATION= "OPEN_QUOTATION"
    internal const val OPEN_CARE = "OPEN_CARE"

    /**
     * PageName's SHOW_MAINTENANCE_ pages end in INPDENDENT, PSA and MANUALLY. For the first, the
     * label suffix INDEPENDENT and the page suffix do not match letter for letter, so one cannot
     * be derived from the other by swapping prefixes.
     */
    internal const val LABEL_OPEN_MAINTENANCE_INDEPENDENT ="LABEL_OPEN_MAINTENANCE_INDEPENDENT"
    internal const val LABEL_OPEN_MAINTENANCE_PSA ="LABEL_OPEN_MAINTENANCE_PSA"
    internal const val LABEL_OPEN_MAINTENANCE_MANUALLY ="LABEL_OPEN_MAINTENANCE_MANUALLY"
    internal const val LABEL_OPEN_MAINTENANCE_CALENDAR ="LABEL_OPEN_MAINTENANCE_CALENDAR"

    //CATEGORY CHECK VIN
    internal const val OPEN_CHECK_VIN= "OPEN_CHECK_VIN"
    internal const val SCAN_VIN_CLICK= "SCAN_VIN_CLICK"
    /**
     * SCAN_VIN_PICTURE_RESTART exists only in this object, and this object has no
     * SCAN_VIN_PICTURE_FAILED. The other SCAN_VIN_ labels repeat EventCategory and EventAction
     * text.
     */
    internal const val SCAN_VIN_PICTURE_RESTART= "SCAN_VIN_PICTURE_RESTART"
    internal const val SCAN_VIN_PICTURE_PICTURE= "SCAN_VIN_PICTURE_PICTURE"
    internal const val SCAN_VIN_PICTURE_OK= "SCAN_VIN_PICTURE_OK"

    internal const val SCAN_VIN_CLICK_HELP= "SCAN_VIN_CLICK_HELP"
    internal const val OPEN_HELP_VIN = "OPEN_HELP_VIN"
    internal const val OPEN_DESCRIPTION_SCAN = "OPEN_DESCRIPTION_SCAN"
    internal const val SCAN_MY_CAR_EVENT_LABEL = "SCAN_MY_CAR_EVENT_LABEL"

    //CATEGORY MOBILITY PASS V2
    internal const val OPEN_MOBILITY_PASS_V2 ="OPEN_MOBILITY_PASS_V2"

    internal const val OPEN_SETTING_SYSTEM ="OPEN_SETTING_SYSTEM"

    /**
     * PageName has SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING and
     * SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1, which use longer names with the same words.
     */
    internal const val OPEN_REGISTER_PHONE_PAGE="OPEN_REGISTER_PHONE_PAGE"
    internal const val OPEN_REGISTER_PHONE_STEP_1 = "OPEN_REGISTER_PHONE_STEP_1"

    //CATEGORY HOME_DIMBO
    internal const val OPEN_ALERTS= "OPEN_ALERTS"
    internal const val OPEN_DRIVING_SERVICES= "OPEN_DRIVING_SERVICES"

    //CATEGORY HOME VALET
    internal const val LABEL_OPEN_DS_VALET = "LABEL_OPEN_DS_VALET"
    internal const val LABEL_DELETE_VALET = "LABEL_DELETE_VALET"
    internal const val OPEN_SERVICE_VALET_FORM = "OPEN_SERVICE_VALET_FORM"

    //CATEGORY ONLY YOU
    internal const val LABEL_OPEN_ELIGIBILITY_PAGE="LABEL_OPEN_ELIGIBILITY_PAGE"
    internal const val SEND_DEALER_REVIEW_VN ="SEND_DEALER_REVIEW_VN"
    internal const val SEND_DEALER_REVIEW_APV ="SEND_DEALER_REVIEW_APV"
    internal const val SCROLL_CLUB_COUPON ="SCROLL_CLUB_COUPON"
    /**
     * These go by name with EventAction.CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON and
     * CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON.
     */
    internal const val CONFIRM_CLUB_BENEFIT_FORM ="CONFIRM_CLUB_BENEFIT_FORM"
    internal const val CONFIRM_CLUB_BENEFIT_POPIN ="CONFIRM_CLUB_BENEFIT_POPIN"
    internal const val CONFIRM_CLUB_EVENT_BOOKING = "CONFIRM_CLUB_EVENT_BOOKING"

    // CATEGORY OV_MAINTENANCE
    internal const val LABEL_MAINTENANCE_MY_DECLARATION_DELETE = "LABEL_MAINTENANCE_MY_DECLARATION_DELETE"


    internal const val OPEN_O2X_DO_NO_DISPLAY = "OPEN_O2X_DO_NO_DISPLAY"
    //CATEGORY DSCLUB
    const val ACTIVATE_DSCLUB = "ACTIVATE_DSCLUB"

    //CATEGORY ONBOARDING
    internal const val OPEN_DEALER_LOCATOR = "OPEN_DEALER_LOCATOR"
    /**
     * EventAction.CLICK_PREF_DEALER and PageName.PREF_DEALER_LOCATOR also use PREF_.
     * CustomEvent.FAVORITE_DEALER is a separate string.
     */
    internal const val SET_DEALER_PREFERRED= "SET_DEALER_PREFERRED"
    internal const val OPEN_PREF_DEALER = "OPEN_PREF_DEALER"

    //ONLY YOU
    const val OPEN_ONLYYOU_INFO_WEBVIEW="OPEN_ONLYYOU_INFO_WEBVIEW"
    /**
     * Public, unlike most labels, so other modules can read it. Being const, its text is copied
     * into those modules when they are built.
     */
    const val OPEN_CLIENT_EMAIL="OPEN_CLIENT_EMAIL"

    //CATEGORY INSCRITPION
    const val LABEL_OPEN_MY_NOTIFICATIONS = "LABEL_OPEN_MY_NOTIFICATIONS"

    //APP RATING
    const val APP_RATING_OPEN_STORE = "APP_RATING_OPEN_STORE"
    /**
     * These public labels are separate from the internal POP_IN_APP_RATING_ labels just after
     * them. The two sets use different words: NEVER versus NO_ASK, with LATER in both.
     */
    const val APP_RATING_NEVER = "APP_RATING_NEVER"
    const val APP_RATING_LATER = "APP_RATING_LATER"
    internal const val POP_IN_APP_RATING_YES = "POP_IN_APP_RATING_YES"
    internal const val POP_IN_APP_RATING_LATER = "POP_IN_APP_RATING_LATER"
    internal const val POP_IN_APP_RATING_NO = "POP_IN_APP_RATING_NO"
    internal const val POP_IN_APP_RATING_NO_ASK = "POP_IN_APP_RATING_NO_ASK"

    //open apps
    internal const val OPEN_APP_STORE = "OPEN_APP_STORE"


    /**
     * Public alert labels. Options, skip confirmation and list filters each form a family under
     * LABEL_OPEN_ALERT_. The skip reasons end in NO_OWNER, NO_LIGHT, BRAND, NO_PSA and OTHER,
     * giving five distinct values.
     */
    const val LABEL_OPEN_ALERT = "LABEL_OPEN_ALERT"
    const val LABEL_OPEN_ALERT_OPTIONS= "LABEL_OPEN_ALERT_OPTIONS"
    const val LABEL_OPEN_ALERT_SKIP_CONFIRM= "LABEL_OPEN_ALERT_SKIP_CONFIRM"
    const val LABEL_OPEN_ALERT_SKIP_CANCEL= "LABEL_OPEN_ALERT_SKIP_CANCEL"
    const val LABEL_OPEN_ALERT_OPTIONS_CANCEL= "LABEL_OPEN_ALERT_OPTIONS_CANCEL"
    const val LABEL_OPEN_ALERT_OPTIONS_QUOTATION= "LABEL_OPEN_ALERT_OPTIONS_QUOTATION"
    const val LABEL_OPEN_ALERT_OPTIONS_SKIP= "LABEL_OPEN_ALERT_OPTIONS_SKIP"
    const val LABEL_OPEN_ALERT_OPTIONS_DEALER= "LABEL_OPEN_ALERT_OPTIONS_DEALER"
    const val LABEL_OPEN_ALERT_LIST_FILTER_ALL= "LABEL_OPEN_ALERT_LIST_FILTER_ALL"
    const val LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ= "LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ"
    const val LABEL_OPEN_ALERT_LIST_FILTER_MAINTENANCE= "LABEL_OPEN_ALERT_LIST_FILTER_MAINTENANCE"
    const val LABEL_OPEN_ALERT_LIST_FILTER_SECURITY= "LABEL_OPEN_ALERT_LIST_FILTER_SECURITY"
    const val LABEL_OPEN_ALERT_DEALER= "LABEL_OPEN_ALERT_DEALER"
    const val LABEL_OPEN_ALERT_APPOINTMENT_BOOKED_DETAIL= "LABEL_OPEN_ALERT_APPOINTMENT_BOOKED_DETAIL"
    const val LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER= "LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER"
    const val LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT= "LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT"
    const val LABEL_OPEN_ALERT_SKIP_REASON_BRAND= "LABEL_OPEN_ALERT_SKIP_REASON_BRAND"
    const val LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA= "LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA"
    const val LABEL_OPEN_ALERT_SKIP_REASON_OTHER= "LABEL_OPEN_ALERT_SKIP_REASON_OTHER"

    /**
     * The ONLY_YOU promotion labels come in MEMBER and NO_MEMBER forms, each with a HIDE_
     * counterpart, four values in all. Picking one depends on two inputs: membership, and hiding
     * versus showing.
     */
    internal const val LABEL_OPEN_WEBVIEW_PRIVILEGE ="LABEL_OPEN_WEBVIEW_PRIVILEGE"
    internal const val LABEL_RACCESS_PROMOTION ="LABEL_RACCESS_PROMOTION"
    internal const val LABEL_RACCESS_PROMOTION_HIDE ="LABEL_RACCESS_PROMOTION_HIDE"
    internal const val LABEL_OPEN_ONLY_YOU_PRIVILEGE ="LABEL_OPEN_ONLY_YOU_PRIVILEGE"
    internal const val LABEL_OPEN_ONLY_YOU_RENT ="LABEL_OPEN_ONLY_YOU_RENT"
    internal const val LABEL_ONLY_YOU_PROMOTION_MEMBER ="LABEL_ONLY_YOU_PROMOTION_MEMBER"
    internal const val LABEL_ONLY_YOU_PROMOTION_NO_MEMBER ="LABEL_ONLY_YOU_PROMOTION_NO_MEMBER"
    internal const val LABEL_ONLY_YOU_PROMOTION_HIDE_NO_MEMBER ="LABEL_ONLY_YOU_PROMOTION_HIDE_NO_MEMBER"
    internal const val LABEL_ONLY_YOU_PROMOTION_HIDE_MEMBER ="LABEL_ONLY_YOU_PROMOTION_HIDE_MEMBER"

    internal const val LABEL_DOWNLOAD_PDF ="LABEL_DOWNLOAD_PDF"

    internal const val LABEL_OPEN_JOIN_OLY_MEMBER ="LABEL_OPEN_JOIN_OLY_MEMBER"

    /**
     * Most OPEN_CLUB_ values have an EventAction click with similar wording, but not always the
     * same words. For example, OPEN_CLUB_EVENT_DETAIL pairs with CLICK_CLUB_EVENT_DETAILS_BUTTON,
     * where DETAIL and DETAILS differ.
     */
    internal const val OPEN_CLUB_BENEFITS ="OPEN_CLUB_BENEFITS"
    internal const val OPEN_CLUB_BENEFIT_DETAIL ="OPEN_CLUB_BENEFIT_DETAIL"
    internal const val OPEN_PARTNER_SITES ="OPEN_PARTNER_SITES"
    internal const val OPEN_CLUB_EVENTS ="OPEN_CLUB_EVENTS"
    internal const val OPEN_CLUB_EVENT_DETAIL ="OPEN_CLUB_EVENT_DETAIL"
    internal const val OPEN_CLUB_BOOKING_FORM ="OPEN_CLUB_BOOKING_FORM"

    /**
     * These use a lowercase verb::object form rather than upper snake case, and they do not repeat
     * their identifiers. Recorded data holds this form.
     */
    internal const val LABEL_ACTIVATE_BIOMETRICS = "activate::biometrics"
    internal const val LABEL_DEACTIVATE_BIOMETRICS = "deactivate::biometrics"

    internal const val LABEL_OPEN_SERVICES= "LABEL_OPEN_SERVICES"
    internal const val LABEL_SWITCH_DRIVE_MODE= "LABEL_SWITCH_DRIVE_MODE"
    internal const val LABEL_DISCOVER_AMI_PLAY= "LABEL_DISCOVER_AMI_PLAY"
    internal const val LABEL_CALL_CUSTOMER_CONTACT= "LABEL_CALL_CUSTOMER_CONTACT"
    internal const val LABEL_CLICK_MAGIC_BUTTON= "LABEL_CLICK_MAGIC_BUTTON"
    internal const val LABEL_CLICK_AMI_PRESENTATION_CTA= "LABEL_CLICK_AMI_PRESENTATION_CTA"

    internal const val OPEN_APP_NOTATION = "OPEN_APP_NOTATION"

    // CATEGORY USER_PROFILE
    internal const val AUTHORIZE_ACCOUNT = "AUTHORIZE_ACCOUNT"
    /**
     * PageName covers this area under ACCOUNT_ and MYACCOUNT_, and EventCategory under
     * CHANGE_EMAIL and CHANGE_PASSWORD.
     */
    internal const val SAVE_USER_ACCOUNT_MODIFICATIONS = "SAVE_USER_ACCOUNT_MODIFICATIONS"
    internal const val SAVE_USER_PASSWORD_MODIFICATIONS = "SAVE_USER_PASSWORD_MODIFICATIONS"
    internal const val RESET_USER_MODIFICATIONS = "RESET_USER_MODIFICATIONS"
    internal const val EDIT_USER_EMAIL_MODIFICATIONS = "EDIT_USER_EMAIL_MODIFICATIONS"

    /**
     * OPEN_RENEW_SAMS_ and OPEN_WEBVIEW_SAMS_ each cover TMTS, RACCESS, RLEV, ZAR, NAVCO and
     * NAVCOZAR, the same suffixes as EventCategory's CONNECTED_SERVICES_ values. They are declared
     * in a different order, which has no effect on the values.
     */
    internal const val OPEN_CHARGING_BOARD = "OPEN_CHARGING_BOARD"
    internal const val LABEL_OPEN_SAMS = "LABEL_OPEN_SAMS"
    internal const val OPEN_CHECK_ELIGIBLE = "OPEN_CHECK_ELIGIBLE"
    internal const val OPEN_CHECK_NOELIGIBLE = "OPEN_CHECK_NOELIGIBLE"
    internal const val OPEN_RENEW_SAMS_TMTS = "OPEN_RENEW_SAMS_TMTS"
    internal const val OPEN_RENEW_SAMS_RACCESS = "OPEN_RENEW_SAMS_RACCESS"
    internal const val OPEN_WEBVIEW_SAMS_TMTS = "OPEN_WEBVIEW_SAMS_TMTS"
    internal const val OPEN_WEBVIEW_SAMS_RACCESS = "OPEN_WEBVIEW_SAMS_RACCESS"
    internal const val OPEN_WEBVIEW_SAMS_RLEV = "OPEN_WEBVIEW_SAMS_RLEV"
    internal const val OPEN_WEBVIEW_SAMS_ZAR = "OPEN_WEBVIEW_SAMS_ZAR"
    internal const val OPEN_WEBVIEW_SAMS_NAVCO = "OPEN_WEBVIEW_SAMS_NAVCO"
    internal const val OPEN_WEBVIEW_SAMS_NAVCOZAR = "OPEN_WEBVIEW_SAMS_NAVCOZAR"
    internal const val OPEN_RENEW_SAMS_RLEV = "OPEN_RENEW_SAMS_RLEV"
    internal const val OPEN_RENEW_SAMS_ZAR = "OPEN_RENEW_SAMS_ZAR"
    internal const val OPEN_RENEW_SAMS_NAVCO = "OPEN_RENEW_SAMS_NAVCO"
    internal const val OPEN_RENEW_SAMS_NAVCOZAR = "OPEN_RENEW_SAMS_NAVCOZAR"
    internal const val LABEL_OPEN_FREE2MOV = "LABEL_OPEN_FREE2MOV"
    /**
     * Most O2X labels start with OPEN_O2X_, and those describing clicks start with
     * OPEN_O2X_CLICK_. Both prefixes begin with OPEN_O2X_, so a filter on OPEN_O2X_ catches both
     * kinds.
     */
    internal const val OPEN_O2X_MAKE_APPOINTMENT = "OPEN_O2X_MAKE_APPOINTMENT"
    internal const val OPEN_O2X_CALL_THIS_SERVICE_VALET = "OPEN_O2X_CALL_THIS_SERVICE_VALET"
    internal const val OPEN_O2X_CALL_THIS_GARAGE = "OPEN_O2X_CALL_THIS_GARAGE"
    internal const val OPEN_O2X_CHOOSE_THIS_GARAGE= "OPEN_O2X_CHOOSE_THIS_GARAGE"
    internal const val OPEN_O2X_CONNECT_TO_O2X= "OPEN_O2X_CONNECT_TO_O2X"
    internal const val OPEN_O2X_DATA_OK= "OPEN_O2X_DATA_OK"
    internal const val OPEN_O2X_DISCOVERY= "OPEN_O2X_DISCOVERY"
    internal const val OPEN_O2X_CLICK_CHECK= "OPEN_O2X_CLICK_CHECK"
    internal const val OPEN_O2X_CLICK_BUY= "OPEN_O2X_CLICK_BUY"
    internal const val OPEN_O2X_CLICK_FIND_TERMINAL= "OPEN_O2X_CLICK_FIND_TERMINAL"
    internal const val OPEN_O2X_CLICK_CONTACT_US= "OPEN_O2X_CLICK_CONTACT_US"
    internal const val OPEN_O2X_CLICK_CONNECT= "OPEN_O2X_CLICK_CONNECT"
    internal const val OPEN_O2X_CLICK_LEARN_MORE= "OPEN_O2X_CLICK_LEARN_MORE"
    internal const val OPEN_O2X_CLICK_DATA_OK= "OPEN_O2X_CLICK_DATA_OK"
    internal const val OPEN_O2X_CLICK_F2M_INSTALL_SERVICES= "OPEN_O2X_CLICK_F2M_INSTALL_SERVICES"
    internal const val OPEN_O2X_BOUTIQUE = "OPEN_O2X_BOUTIQUE"
    internal const val OPEN_O2X_MAINTENANCE = "OPEN_O2X_MAINTENANCE"
    internal const val OPEN_O2X_SERVICES = "OPEN_O2X_SERVICES"
    internal const val OPEN_O2X_SOS = "OPEN_O2X_SOS"
    /**
     * This ACTIVATE and DESACTIVATE pair differs only in the verb, so swapping ACTIVATE for
     * DESACTIVATE turns one value into the other.
     */
    internal const val O2X_NOTIF_CHARGE_ACTIVATE_BUTTON = "O2X_NOTIF_CHARGE_ACTIVATE_BUTTON"
    internal const val O2X_NOTIF_CHARGE_DESACTIVATE_BUTTON = "O2X_NOTIF_CHARGE_DESACTIVATE_BUTTON"

    /**
     * PageName's SERVICE_SUBSCRIPTION_ pages cover the trust number and connect key subjects under
     * longer names.
     */
    internal const val OPEN_ERROR_PAGE = "OPEN_ERROR_PAGE"
    internal const val OPEN_TRUST_NUMBER_PAGE = "OPEN_TRUST_NUMBER_PAGE"
    internal const val OPEN_SECURE_CODE = "OPEN_SECURE_CODE"
    internal const val OPEN_CONNECT_KEY_PAGE = "OPEN_CONNECT_KEY_PAGE"
    internal const val OPEN_CONNECT_KEY_ONBOARDING_PAGE = "OPEN_CONNECT_KEY_ONBOARDING_PAGE"


    //HOME
    internal const val OPEN_UNIVERS = "OPEN_UNIVERS"
    internal const val OPEN_ASSURANCE_WEBVIEW = "OPEN_ASSURANCE_WEBVIEW"
    internal const val OPEN_CONTACT = "OPEN_CONTACT"
    internal const val OPEN_FINANCE_WEBVIEW = "OPEN_FINANCE_WEBVIEW"
    internal const val OPEN_PROMOTION = "OPEN_PROMOTION"
    internal const val CLOSE_CONNECTEDSERVICES_PROMOTION = "CLOSE_CONNECTEDSERVICES_PROMOTION"
    internal const val OPEN_CONNECTED_SERVICES = "OPEN_CONNECTED_SERVICES"
    /**
     * This is the only per-service connected services label in the home block.
     */
    internal const val OPEN_CONNECTED_SERVICES_TMTS = "OPEN_CONNECTED_SERVICES_TMTS"
    internal const val OPEN_FLEXILEASE_RENT = "OPEN_FLEXILEASE_RENT"
    internal const val OPEN_TIPS = "OPEN_TIPS"
    internal const val OPEN_FAQ = "OPEN_FAQ"

    internal const val OPEN_CHARGE = "OPEN_CHARGE"
    internal const val OPEN_KUANTIC = "OPEN_KUANTIC"
    internal const val OPEN_FILTERS = "OPEN_FILTERS"
    internal const val OPEN_FILESELECTION_MENU= "OPEN_FILESELECTION_MENU"
    internal const val FILTER_SERVICES = "FILTER_SERVICES"

    internal const val OPEN_LOGIN= "OPEN_LOGIN"
    internal const val OPEN_REGISTER= "OPEN_REGISTER"
    internal const val OPEN_PASSWORD_RESET = "OPEN_PASSWORD_RESET"
    internal const val OPEN_ACTIVATION_MAIL = "OPEN_ACTIVATION_MAIL"
    internal const val LOGIN_ACCOUNT = "LOGIN_ACCOUNT"
    /**
     * Equals CustomEvent.LOGOUT, but the two are separate constants.
     */
    internal const val LOGOUT = "LOGOUT"
    internal const val REGISTER = "REGISTER"

    internal const val OPEN_VALET_CARD = "OPEN_VALET_CARD"

    //MY_APPS
    internal const val OPEN_APP ="OPEN_APP"


    // DELIVERY PICKUP OLYS
    internal const val LABEL_PICKUP="LABEL_PICKUP"
    /**
     * LABEL_PICKUP_DELIVERY is a third value, not a combination the code builds from the other
     * two.
     */
    internal const val LABEL_DELIVERY="LABEL_DELIVERY"
    internal const val LABEL_PICKUP_DELIVERY="LABEL_PICKUP_DELIVERY"

    /**
     * Shares the ITINERARY word with EventAction.CLICK_ITINERARY.
     */
    internal const val OPEN_MAP_ITINERARY = "OPEN_MAP_ITINERARY"
    internal const val OPEN_LOCATION_MAP = "OPEN_LOCATION_MAP"
    internal const val LABEL_DIMBO_CALL_DEALER = "LABEL_DIMBO_CALL_DEALER"
    internal const val LABEL_DIMBO_OPEN_SAMS_WEBVIEW = "LABEL_DIMBO_OPEN_SAMS_WEBVIEW"
    internal const val LABEL_DIMBO_OPEN_CONNECTED_SERVICES = "LABEL_DIMBO_OPEN_CONNECTED_SERVICES"

    internal const val OPEN_CONFIRMATION_PAGE ="OPEN_CONFIRMATION_PAGE"

    // consent
    internal const val ACCEPT_CONSENT = "ACCEPT_CONSENT"
    /**
     * PROCCEED_OPTIN_GA and SWITCH_OPTIN_GA share their ending with EventAction.CLICK_OPTIN_GA.
     * OPEN_AUDIENCEOPTIN_PAGE shares its subject with PageName.SETTINGS_AUDIENCE and
     * EventAction.CLICK_AUDIENCE_BUTTON.
     */
    internal const val DENIED_CONSENT = "DENIED_CONSENT"
    internal const val OPEN_INFO_CONSENT = "OPEN_INFO_CONSENT"
    internal const val PROCCEED_OPTIN_GA = "PROCCEED_OPTIN_GA"
    internal const val SWITCH_OPTIN_GA = "SWITCH_OPTIN_GA"
    internal const val OPEN_AUDIENCEOPTIN_PAGE = "OPEN_AUDIENCEOPTIN_PAGE"
    internal const val OPEN_OPTINVALIDATION_PAGE = "OPEN_OPTINVALIDATION_PAGE"
    internal const val OPEN_WEB_CGU_CONTROL = "OPEN_WEB_CGU_CONTROL"

    /**
     * Bare ACTIVATE and CANCEL equal EventAction's values. The ACTIVATE_ values after them name
     * what is activated.
     */
    internal const val ACTIVATE = "ACTIVATE"
    internal const val CANCEL = "CANCEL"
    internal const val ACTIVATE_BTA = "ACTIVATE_BTA"
    internal const val ACTIVATE_INSTANT_CHARGE = "ACTIVATE_INSTANT_CHARGE"
    internal const val ACTIVATE_REMOTE_CHARGE = "ACTIVATE_REMOTE_CHARGE"
    internal const val ACTIVATE_LOGS_CHECKBOX = "ACTIVATE_LOGS_CHECKBOX"
    internal const val ACTIVATE_TRIPS_CHECKBOX = "ACTIVATE_TRIPS_CHECKBOX"

    // notification settings
    internal const val ACTIVATE_CHARGE_END_BUTTON = "ACTIVATE_CHARGE_END_BUTTON"
    /**
     * A DESACTIVATE_ value is not always its ACTIVATE_ partner with the prefix swapped.
     * ACTIVATE_LOW_FUEL_BUTTON sits opposite DESACTIVATE__LOW_FUEL_BUTTON, which has two
     * underscores, and ACTIVATE_NEW_TRIPS_BUTTON sits opposite DESACTIVATE_NEWTRIPS_BUTTON.
     * Replacing the prefix in code would therefore produce strings that are not declared here.
     */
    internal const val ACTIVATE_CHARGE_INTERRUPTION_BUTTON = "ACTIVATE_CHARGE_INTERRUPTION_BUTTON"
    internal const val ACTIVATE_COMMERCIAL_BUTTON = "ACTIVATE_COMMERCIAL_BUTTON"
    internal const val ACTIVATE_FUEL_PRICE_BUTTON = "ACTIVATE_FUEL_PRICE_BUTTON"
    internal const val ACTIVATE_LOW_FUEL_BUTTON = "ACTIVATE_LOW_FUEL_BUTTON"
    internal const val ACTIVATE_MAINTENANCE_BUTTON = "ACTIVATE_MAINTENANCE_BUTTON"
    internal const val ACTIVATE_NEW_TRIPS_BUTTON = "ACTIVATE_NEW_TRIPS_BUTTON"
    internal const val ACTIVATE_NOTIFICATION_COMMERCIAL = "ACTIVATE_NOTIFICATION_COMMERCIAL"
    internal const val DESACTIVATE_CHARGE_END_BUTTON = "DESACTIVATE_CHARGE_END_BUTTON"
    internal const val DESACTIVATE_CHARGE_INTERRUPTION_BUTTON = "DESACTIVATE_CHARGE_INTERRUPTION_BUTTON"
    internal const val DESACTIVATE_COMMERCIAL_BUTTON = "DESACTIVATE_COMMERCIAL_BUTTON"
    internal const val DESACTIVATE_FUEL_PRICE_BUTTON = "DESACTIVATE_FUEL_PRICE_BUTTON"
    internal const val DESACTIVATE__LOW_FUEL_BUTTON = "DESACTIVATE__LOW_FUEL_BUTTON"
    internal const val DESACTIVATE_MAINTENANCE_BUTTON = "DESACTIVATE_MAINTENANCE_BUTTON"
    internal const val DESACTIVATE_NEWTRIPS_BUTTON = "DESACTIVATE_NEWTRIPS_BUTTON"
    internal const val DESACTIVATE_NOTIFICATION_COMMERCIAL = "DESACTIVATE_NOTIFICATION_COMMERCIAL"

    /**
     * These are repeated with the same text as in EventAction. The label and action constants are
     * independent, so both copies must be edited to keep them equal.
     */
    internal const val CLICK_BACKUP_BUTTON = "CLICK_BACKUP_BUTTON"
    internal const val CLICK_DRIVINGBACKUP_BUTTON = "CLICK_DRIVINGBACKUP_BUTTON"
    internal const val CLICK_IMPORT_BUTTON = "CLICK_IMPORT_BUTTON"
    internal const val CLICK_DL_TRIP_BUTTON = "CLICK_DL_TRIP_BUTTON"
    internal const val CLICK_INFO_TRIP_BUTTON = "CLICK_INFO_TRIP_BUTTON"
    internal const val CLICK_CVS_BUTTON = "CLICK_CVS_BUTTON"

    // units
    internal const val CLICK_CONSOMPTION_MPG = "CLICK_CONSOMPTION_MPG"
    /**
     * Consumption labels use CLICK_CONSOMPTION_, distance and volume labels use CLICK_UNITY_, and
     * EventAction.CLICK_UNIT_VOLUME uses UNIT. The cost labels below use another format again.
     */
    internal const val CLICK_CONSOMPTION_LITER_KM = "CLICK_CONSOMPTION_LITER_KM"
    internal const val CLICK_CONSOMPTION_KM_PER_LITER = "CLICK_CONSOMPTION_KM_PER_LITER"
    /**
     * These two values are lowercase with a bracketed unit and do not repeat their identifiers.
     * Searching recorded data for the name CLICK_COST_PER_LITRE will not find them.
     */
    internal const val CLICK_COST_PER_LITRE = "click-[EUR_per_l]"
    internal const val CLICK_COST_PER_GAL = "click-[EUR_per_gal]"
    internal const val CLICK_UNITY_DISTANCE_KM = "CLICK_UNITY_DISTANCE_KM"
    internal const val CLICK_UNITY_DISTANCE_MILES = "CLICK_UNITY_DISTANCE_MILES"
    internal const val CLICK_UNITY_VOLUME_LITRE = "CLICK_UNITY_VOLUME_LITRE"
    internal const val CLICK_UNITY_VOLUME_GALLON = "CLICK_UNITY_VOLUME_GALLON"

    // driving data
    internal const val ADD_CATEGORY = "ADD_CATEGORY"
    /**
     * SET_FUEL_COST_ comes in CAR, TRIPS and TRIP forms. TRIPS and TRIP are distinct strings, so a
     * prefix or contains check on SET_FUEL_COST_TRIP also matches SET_FUEL_COST_TRIPS.
     */
    internal const val DELETE_CATEGORY = "DELETE_CATEGORY"
    internal const val SET_CATEGORY = "SET_CATEGORY"
    internal const val SET_PERIOD = "SET_PERIOD"
    internal const val SET_MILEAGE = "SET_MILEAGE"
    internal const val SET_FUEL_COST_CAR = "SET_FUEL_COST_CAR"
    internal const val SET_FUEL_COST_TRIPS = "SET_FUEL_COST_TRIPS"
    internal const val SET_FUEL_COST_TRIP = "SET_FUEL_COST_TRIP"
    internal const val MODE_DURATION = "MODE_DURATION"
    internal const val MODE_COST = "MODE_COST"
    internal const val MODE_CONSOMPTION = "MODE_CONSOMPTION"
    internal const val MODE_MODIFICATION = "MODE_MODIFICATION"
    internal const val MODE_DISTANCE = "MODE_DISTANCE"
    /**
     * EventAction words the merge errors differently, under ERROR_MERGE_ without TRIPS_. The
     * action and label values for a merge error are never equal.
     */
    internal const val MERGE_TRIPS = "MERGE_TRIPS"
    internal const val RELOAD_LATEST_TRIPS = "RELOAD_LATEST_TRIPS"
    internal const val RELOAD_HISTORY_TRIPS = "RELOAD_HISTORY_TRIPS"
    internal const val ERROR_MERGE_TRIPS_DIFFERENT_SOURCES = "ERROR_MERGE_TRIPS_DIFFERENT_SOURCES"
    internal const val ERROR_MERGE_TRIPS_ONLYONE = "ERROR_MERGE_TRIPS_ONLYONE"
    internal const val ERROR_MERGE_TRIPS_NOTSUCCESSIVE = "ERROR_MERGE_TRIPS_NOTSUCCESSIVE"
    internal const val ERROR_MERGE_TRIPS_CATEGORYFILTER = "ERROR_MERGE_TRIPS_CATEGORYFILTER"
    internal const val SHOW_MENU = "SHOW_MENU"
    internal const val SHOW_SHARE_MENU = "SHOW_SHARE_MENU"
    internal const val RIDE_SENT = "RIDE_SENT"

    // notifications
    internal const val NOTIFICATION_PROCESS_NEW_TRIPS = "NOTIFICATION_PROCESS_NEW_TRIPS"
    /**
     * These copy the EventAction notification values with equal text, except EVENT_BTA_CONNECTION,
     * which has no label here.
     */
    internal const val NOTIFICATION_PROCESS_MAINTENANCE = "NOTIFICATION_PROCESS_MAINTENANCE"
    internal const val NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = "NOTIFICATION_PROCESS_MAINTENANCEPERFORMED"
    internal const val NOTIFICATION_PROCESS_FUEL_LEVEL = "NOTIFICATION_PROCESS_FUEL_LEVEL"
    internal const val NOTIFICATION_PROCESS_FUEL_PRICE = "NOTIFICATION_PROCESS_FUEL_PRICE"
    internal const val NOTIFICATION_GENERATE_NEW_TRIPS = "NOTIFICATION_GENERATE_NEW_TRIPS"
    internal const val NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = "NOTIFICATION_GENERATE_MAINTENANCEPERFORMED"
    internal const val NOTIFICATION_GENERATE_FUEL_LEVEL = "NOTIFICATION_GENERATE_FUEL_LEVEL"
    internal const val NOTIFICATION_GENERATE_FUEL_PRICE = "NOTIFICATION_GENERATE_FUEL_PRICE"
    internal const val NOTIFICATION_CLICK_FUEL_TYPE = "NOTIFICATION_CLICK_FUEL_TYPE"
    internal const val EVENT_CYCLING_CONNECTION = "EVENT_CYCLING_CONNECTION"
    internal const val SMARTAPPS_CONNECTION = "SMARTAPPS_CONNECTION"
    internal const val SMARTAPPS_NEWTRIPS = "SMARTAPPS_NEWTRIPS"

    // vehicle
    internal const val OPEN_ADD_VEHICLE = "OPEN_ADD_VEHICLE"
    /**
     * SELECT_ADD_VEHICLE, SELECT_VEHICLE and SELECT_LANGUAGE equal EventAction values. DELETE_CAR,
     * DELETE_CAR_INORDER and CustomEvent.DELETE_VEHICLE are three separate strings.
     */
    internal const val SELECT_ADD_VEHICLE = "SELECT_ADD_VEHICLE"
    internal const val SELECT_VEHICLE = "SELECT_VEHICLE"
    internal const val SELECT_LANGUAGE = "SELECT_LANGUAGE"
    internal const val DELETE_CAR = "DELETE_CAR"
    internal const val DELETE_CAR_INORDER = "DELETE_CAR_INORDER"
    internal const val EDIT_KM_VEHICULE = "EDIT_KM_VEHICULE"
    internal const val OPEN_HELP_KM = "OPEN_HELP_KM"
    internal const val SET_CAR_POSITION = "SET_CAR_POSITION"

    // air conditioning
    internal const val OPEN_CLIM = "OPEN_CLIM"
    /**
     * These climate labels drop the CLICK_ prefix. SCHEDULE_CLIM has no EventAction click
     * counterpart.
     */
    internal const val LAUNCH_CLIM = "LAUNCH_CLIM"
    internal const val STOP_CLIM = "STOP_CLIM"
    internal const val SCHEDULE_CLIM = "SCHEDULE_CLIM"
    internal const val OPEN_CAR_REMOTE_ACTIVATION = "OPEN_CAR_REMOTE_ACTIVATION"

    // assistance
    internal const val OPEN_ASSISTANCE_FORM = "OPEN_ASSISTANCE_FORM"
    /**
     * All assistance labels start with OPEN_ASSISTANCE_. OPEN_ASSISTANCE_MAP_FOLLOWUP is
     * EventCategory.ASSISTANCE_MAP_FOLLOWUP with OPEN_ prepended.
     */
    internal const val OPEN_ASSISTANCE_DETAIL = "OPEN_ASSISTANCE_DETAIL"
    internal const val OPEN_ASSISTANCE_DESCRIPTION_PAGE = "OPEN_ASSISTANCE_DESCRIPTION_PAGE"
    internal const val OPEN_ASSISTANCE_FOLLOWUP_PAGE = "OPEN_ASSISTANCE_FOLLOWUP_PAGE"
    internal const val OPEN_ASSISTANCE_MAP_FOLLOWUP = "OPEN_ASSISTANCE_MAP_FOLLOWUP"

    // appointment and quotation
    internal const val OPEN_DEALERAPPOINTMENT_REMINDER = "OPEN_DEALERAPPOINTMENT_REMINDER"
    /**
     * FORM_CONFIRM comes in plain, WITH_COMMENT and WITH_COST forms, three distinct values. PRDV
     * edits come as EDIT_PRDV_DATE and EDIT_PRDV_INTERVENTION.
     */
    internal const val DELETE_QUOTATION = "DELETE_QUOTATION"
    internal const val EDIT_PRDV_DATE = "EDIT_PRDV_DATE"
    internal const val EDIT_PRDV_INTERVENTION = "EDIT_PRDV_INTERVENTION"
    internal const val ADD_AGENDA = "ADD_AGENDA"
    internal const val SHOW_AGENDA = "SHOW_AGENDA"
    internal const val OPEN_POPIN_CONFIRMATION = "OPEN_POPIN_CONFIRMATION"
    internal const val FORM_CONFIRM = "FORM_CONFIRM"
    internal const val FORM_CONFIRM_WITH_COMMENT = "FORM_CONFIRM_WITH_COMMENT"
    internal const val FORM_CONFIRM_WITH_COST = "FORM_CONFIRM_WITH_COST"

    // advisor
    internal const val OPEN_ADVISOR = "OPEN_ADVISOR"
    internal const val OPEN_ADVISOR_FORM = "OPEN_ADVISOR_FORM"
    internal const val SEND_PRODUCT_REVIEW = "SEND_PRODUCT_REVIEW"

    // send2nav
    internal const val LABlE_SEND2NAV_CAR_CONNECT = "LABlE_SEND2NAV_CAR_CONNECT"
    /**
     * The LABlE_ prefix, with a lowercase l, is part of both the identifier and the value. These
     * pair by suffix with EventAction's CLICK_SEND2NAV_ values; for example, DELETE_LOCATION
     * appears in both.
     */
    internal const val LABlE_SEND2NAV_DELETE_LOCATION = "LABlE_SEND2NAV_DELETE_LOCATION"
    internal const val LABlE_SEND2NAV_SELECT_LOCATION = "LABlE_SEND2NAV_SELECT_LOCATION"
    internal const val LABlE_SEND2NAV_SHARE_LOCATION = "LABlE_SEND2NAV_SHARE_LOCATION"

    // software and map updates
    internal const val AIOSOFT_UPDATE_HELP = "AIOSOFT_UPDATE_HELP"
    /**
     * HELP and DOWNLOAD come in pairs for each stem: AIOSOFT, MAPCARE, NACSOFT, NACMAP and RCC,
     * ten values in all.
     */
    internal const val AIOSOFT_UPDATE_DOWNLOAD = "AIOSOFT_UPDATE_DOWNLOAD"
    internal const val MAPCARE_UPDATE_DOWNLOAD = "MAPCARE_UPDATE_DOWNLOAD"
    internal const val MAPCARE_UPDATE_HELP = "MAPCARE_UPDATE_HELP"
    internal const val NACSOFT_UPDATE_HELP = "NACSOFT_UPDATE_HELP"
    internal const val NACSOFT_UPDATE_DOWNLOAD = "NACSOFT_UPDATE_DOWNLOAD"
    internal const val NACMAP_UPDATE_HELP = "NACMAP_UPDATE_HELP"
    internal const val NACMAP_UPDATE_DOWNLOAD = "NACMAP_UPDATE_DOWNLOAD"
    internal const val RCC_UPDATE_HELP = "RCC_UPDATE_HELP"
    internal const val RCC_UPDATE_DOWNLOAD = "RCC_UPDATE_DOWNLOAD"

    internal const val INSTALL_FREE2MOVE_SERVICES = "INSTALL_FREE2MOVE_SERVICES"
    /**
     * Shares its purpose by name with EventAction.CLICK_RETURN_BUTTON, but the texts differ.
     */
    internal const val RETURN_PREVIOUS_PAGE = "RETURN_PREVIOUS_PAGE"

}
/**
 * Page name values, all internal, and each equal to its identifier. Several are word-for-word
 * copies of EventCategory or EventAction strings, for example LOGIN, ORDER, SETTINGS and
 * SEND2NAV_POPIN_RENEWAL.
 */
object PageName{
    internal const val LOGIN = "LOGIN"

    internal const val ONBOARDING = "ONBOARDING"
    internal const val OFFERS = "OFFERS"
    internal const val ORDER = "ORDER"
    internal const val APP_HOME = "APP_HOME"


    internal const val APP_TUTO = "APP_TUTO"

    internal const val ADD_VEHICLE = "ADD_VEHICLE"

    /**
     * SCAN_VIN_OPEN_CAMERA further down and CHECKVIN above are separate pages with their own
     * strings.
     */
    internal const val ADD_VEHICLE_SCAN_VIN = "ADD_VEHICLE_SCAN_VIN"
    internal const val ADD_VEHICLE_VIN = "ADD_VEHICLE_VIN"

    internal const val BRAND_UNIVERSE = "BRAND_UNIVERSE"

    internal const val CHECKVIN = "CHECKVIN"

    internal const val DS_CLUB = "DS_CLUB"
    /**
     * Club pages are split by membership into NO_MEMBER, NO_MEMBER_ELIGIBILITY, RENT_MEMBER and
     * RENT_NO_MEMBER. Each combination has its own string.
     */
    internal const val CLUB_OLY_MEMBER = "CLUB_OLY_MEMBER"
    internal const val CLUB_OLY_NO_MEMBER_ELIGIBILITY = "CLUB_OLY_NO_MEMBER_ELIGIBILITY"
    internal const val CLUB_OLY_RENT = "CLUB_OLY_RENT"
    internal const val CLUB_OLY_NO_MEMBER = "CLUB_OLY_NO_MEMBER"
    internal const val CLUB_OLY_RENT_MEMBER = "CLUB_OLY_RENT_MEMBER"
    internal const val CLUB_OLY_RENT_NO_MEMBER = "CLUB_OLY_RENT_NO_MEMBER"
    internal const val CLUB_OLY_VALET = "CLUB_OLY_VALET"
    internal const val CLUB_USER_MENU = "CLUB_USER_MENU"
    internal const val DS_SERVICES = "DS_SERVICES"
    internal const val DS_SERVICES_VALET_PARKING = "DS_SERVICES_VALET_PARKING"

    /**
     * EventLabel.OPEN_PASSWORD_RESET is this value with OPEN_ prepended.
     */
    internal const val PASSWORD_RESET = "PASSWORD_RESET"
    internal const val PASSWORD_RESET_SUCCESS = "PASSWORD_RESET_SUCCESS"


    /**
     * Every page in this block is prefixed DRIVING_DATA_, while EventCategory's driving categories
     * use DRIVING_ alone.
     */
    internal const val DRIVING_DATA = "DRIVING_DATA"
    internal const val DRIVING_DATA_CATEGORIES = "DRIVING_DATA_CATEGORIES"
    internal const val DRIVING_DATA_TRIPS = "DRIVING_DATA_TRIPS"
    internal const val DRIVING_DATA_DETAILS = "DRIVING_DATA_DETAILS"
    internal const val DRIVING_DATA_GRAPH = "DRIVING_DATA_GRAPH"

    internal const val MAINTENANCE_ALERT_DETAIL = "MAINTENANCE_ALERT_DETAIL"
    internal const val MAINTENANCE_PERFORM = "MAINTENANCE_PERFORM"
    internal const val MAINTENANCE_PERFORM_TAB = "MAINTENANCE_PERFORM_TAB"

    /**
     * PRDV_WEBVIEW, PRDV_VALET and PRDV_INTERVENTION are declared further down. Declaration order
     * has no effect on values.
     */
    internal const val PRDV_RECAP = "PRDV_RECAP"
    internal const val PRDV_RECAP_VALET = "PRDV_RECAP_VALET"
    internal const val PRDV_AGENDA = "PRDV_AGENDA"
    internal const val PRDV_CONTACT = "PRDV_CONTACT"

    /**
     * The reminder edit outcomes IMPOSSIBLE, SUCCESS and INTERVENTION_DELETED are each a separate
     * page string.
     */
    internal const val PRDV_REMINDER = "PRDV_REMINDER"
    internal const val PRDV_REMINDER_EDIT_IMPOSSIBLE = "PRDV_REMINDER_EDIT_IMPOSSIBLE"
    internal const val PRDV_REMINDER_EDIT_SUCCESS = "PRDV_REMINDER_EDIT_SUCCESS"
    internal const val PRDV_REMINDER_EDIT_INTERVENTION_DELETED = "PRDV_REMINDER_EDIT_INTERVENTION_DELETED"
    internal const val AIR_CONDITIONER = "AIR_CONDITIONER"
    internal const val PRDV_DEALER_LOCATOR = "PRDV_DEALER_LOCATOR"

    /**
     * Locator pages differ by prefix: none, DEVIS_, PREF_, and PRDV_ above. There is also a
     * DETAILS page, and O2X_ variants appear later.
     */
    internal const val DEALER_LOCATOR= "DEALER_LOCATOR"
    internal const val DEVIS_DEALER_LOCATOR= "DEVIS_DEALER_LOCATOR"
    internal const val PREF_DEALER_LOCATOR= "PREF_DEALER_LOCATOR"
    internal const val DEALER_LOCATOR_DETAILS= "DEALER_LOCATOR_DETAILS"
    internal const val REMOTELEV= "REMOTELEV"
    internal const val HOME_REMOTELEV_CHARGE = "HOME_REMOTELEV_CHARGE"
    internal const val HOME_REMOTELEV_CHARGING_TIPS = "HOME_REMOTELEV_CHARGING_TIPS"
    internal const val HOME_REMOTELEV_CLIM = "HOME_REMOTELEV_CLIM"

    /**
     * QUOTATION_SAVE, declared after these, completes the quotation pages.
     */
    internal const val QUOTATION_REMINDER= "QUOTATION_REMINDER"
    internal const val QUOTATION_INTERVENTION= "QUOTATION_INTERVENTION"
    internal const val QUOTATION_WEBVIEW= "QUOTATION_WEBVIEW"

    internal const val QUOTATION_SAVE= "QUOTATION_SAVE"

    internal const val CHARGE_TIP_SCREEN= "CHARGE_TIP_SCREEN"

    internal const val ALERT_DETAILS= "ALERT_DETAILS"

    internal const val SEND2NAV_PRIVACY= "SEND2NAV_PRIVACY"

    internal const val MIRRORLINK_SMS= "MIRRORLINK_SMS"

    internal const val MY_SERVICE_TAB= "MY_SERVICE_TAB"
    internal const val HUB_APPS = "HUB_APPS"

    internal const val CONNECTED_OBJECTS_ADD= "CONNECTED_OBJECTS_ADD"
    internal const val CONNECTED_OBJECTS_DASHBOARD= "CONNECTED_OBJECTS_DASHBOARD"
    internal const val CONNECTED_OBJECTS_PAIRING= "CONNECTED_OBJECTS_PAIRING"
    internal const val SEND2NAV = "SEND2NAV"
    internal const val SEND2NAV_POPIN_RENEWAL = "SEND2NAV_POPIN_RENEWAL"


    internal const val CONNECTED_SERVICES= "CONNECTED_SERVICES"
    internal const val CONNECTED_SERVICE_DETAIL= "CONNECTED_SERVICE_DETAIL"
    /**
     * Carries an OPEN_ prefix, unlike the pages around it, so its text starts differently from the
     * rest of this block.
     */
    internal const val OPEN_CONNECTED_SERVICES_WEBVIEW= "OPEN_CONNECTED_SERVICES_WEBVIEW"
    internal const val CONNECTED_SERVICES_CODE_SECURE= "CONNECTED_SERVICES_CODE_SECURE"
    internal const val CONNECTED_SERVICES_EBOUTIQUE= "CONNECTED_SERVICES_EBOUTIQUE"
    internal const val CONNECTED_SERVICES_SMARTAPPS_TUTO = "CONNECTED_SERVICES_SMARTAPPS_TUTO"

    internal const val USER_MENU= "USER_MENU"


    internal const val CONTACT = "CONTACT"
    internal const val CONTACT_FORM= "CONTACT_FORM"
    internal const val CONTACT_ASSISTANCE = "CONTACT_ASSISTANCE"
    internal const val CONTACT_ASSISTANCE_MAP = "CONTACT_ASSISTANCE_MAP"
    internal const val CONTACT_ASSISTANCE_SUMMARY = "CONTACT_ASSISTANCE_SUMMARY"
    internal const val CONTACT_ASSISTANCE_CONFIRMATION = "CONTACT_ASSISTANCE_CONFIRMATION"

    internal const val E_REMOTE_CONTROL = "E_REMOTE_CONTROL"

    /**
     * Each change flow has a page and a _CONFIRMATION page. The MYACCOUNT_ block below has
     * confirmation pages for delete number, PIN change and reset, and a FAILURE page only for
     * delete number.
     */
    internal const val ACCOUNT= "ACCOUNT"
    internal const val ACCOUNT_EDIT = "ACCOUNT_EDIT"
    internal const val ACCOUNT_CHANGEEMAIL = "ACCOUNT_CHANGEEMAIL"
    internal const val ACCOUNT_CHANGEEMAIL_CONFIRMATION = "ACCOUNT_CHANGEEMAIL_CONFIRMATION"
    internal const val ACCOUNT_CHANGEPASSWORD = "ACCOUNT_CHANGEPASSWORD"
    internal const val ACCOUNT_CHANGEPASSWORD_CONFIRMATION = "ACCOUNT_CHANGEPASSWORD_CONFIRMATION"


    internal const val MAINTENANCE_DETAIL = "MAINTENANCE_DETAIL"
    /**
     * CALENDER here and CALENDAR in EventLabel.LABEL_OPEN_MAINTENANCE_CALENDAR differ in spelling,
     * so the two values share no common suffix.
     */
    internal const val MAINTENANCE_CALENDER = "MAINTENANCE_CALENDER"
    internal const val SHOW_MAINTENANCE= "SHOW_MAINTENANCE"
    internal const val SHOW_MAINTENANCE_INPDENDENT= "SHOW_MAINTENANCE_INPDENDENT"
    internal const val SHOW_MAINTENANCE_PSA= "SHOW_MAINTENANCE_PSA"
    internal const val SHOW_MAINTENANCE_MANUALLY= "SHOW_MAINTENANCE_MANUALLY"
    internal const val SHOW_TECHNICAL_CHECK_PERFORM= "SHOW_TECHNICAL_CHECK_PERFORM"
    internal const val TECHNICAL_CHECK_DETAIL= "TECHNICAL_CHECK_DETAIL"
    internal const val OV_MAINTENANCE = "OV_MAINTENANCE"


    internal const val VERSIONING = "VERSIONING"

    internal const val MAINTENANCE = "MAINTENANCE"
    internal const val MAINTENANCE_TODO = "MAINTENANCE_TODO"

    internal const val OLY_CONNECTED_SERVICES = "OLY_CONNECTED_SERVICES"

    internal const val POP_IN_APP_RATING = "POP_IN_APP_RATING"
    internal const val HOME_IN_APP_RATING_PAGE = "HOME_IN_APP_RATING_PAGE"

    internal const val  MYACCOUNT_CHANGE_NUMBER ="MYACCOUNT_CHANGE_NUMBER"
    internal const val  MYACCOUNT_DELETE_NUMBER ="MYACCOUNT_DELETE_NUMBER"
    internal const val  MYACCOUNT_DELETE_NUMBER_FAILURE ="MYACCOUNT_DELETE_NUMBER_FAILURE"
    internal const val  MYACCOUNT_DELETE_NUMBER_CONFIRMATION="MYACCOUNT_DELETE_NUMBER_CONFIRMATION"
    internal const val  MYACCOUNT_CHANGE_PIN ="MYACCOUNT_CHANGE_PIN"
    internal const val  MYACCOUNT_CHANGE_PIN_CONFIRMATION ="MYACCOUNT_CHANGE_PIN_CONFIRMATION"
    internal const val  MYACCOUNT_RESET ="MYACCOUNT_RESET"
    internal const val  MYACCOUNT_RESET_CONFIRMATION ="MYACCOUNT_RESET_CONFIRMATION"


    /**
     * Each step has a page and its _SUCCESS page.
     */
    internal const val REGISTER_ACCOUNT= "REGISTER_ACCOUNT"
    internal const val REGISTER_ACCOUNT_SUCCESS= "REGISTER_ACCOUNT_SUCCESS"
    internal const val ACCOUNT_ACTIVATION= "ACCOUNT_ACTIVATION"
    internal const val ACCOUNT_ACTIVATION_SUCCESS = "ACCOUNT_ACTIVATION_SUCCESS"
    internal const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING = "SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING"
    internal const val SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING = "SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING"
    internal const val SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING = "SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING"
    /**
     * The trust number flow has ONBOARDING, STEP_1 and SUCESS here. STEP_2 is declared separately
     * after UPDATE_REQUIRED_MYM, which has no effect on its value.
     */
    internal const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1 = "SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1"
    internal const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS = "SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS"
    internal const val SERVICE_SUBSCRIPTION_NO_CONTRAT = "SERVICE_SUBSCRIPTION_NO_CONTRAT"
    internal const val SERVICE_SUBSCRIPTION_WITH_CONTRAT = "SERVICE_SUBSCRIPTION_WITH_CONTRAT"
    internal const val SERVICE_SUBSCRIPTION_SOFTWARE_INSTALL = "SERVICE_SUBSCRIPTION_SOFTWARE_INSTALL"
    internal const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING = "SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING"
    internal const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1 = "SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1"
    internal const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS = "SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS"
    internal const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_OTHERPHONE = "SERVICE_SUBSCRIPTION_REGISTER_PHONE_OTHERPHONE"

    /**
     * Connect key identification has a main page plus SUCCESS and ERROR pages.
     */
    internal const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION = "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION"
    internal const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS = "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS"
    internal const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR = "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR"

    /**
     * EventAction.CLICK_DISCOVERY_BANNER_CONTINUE and CLICK_BANNER_CONTINUE share the banner words
     * with these pages.
     */
    internal const val SERVICE_DISCOVERY_BANNER = "SERVICE_DISCOVERY_BANNER"
    internal const val SERVICE_BANNER = "SERVICE_BANNER"
    internal const val SETTINGS = "SETTINGS"
    internal const val SETTINGS_NOTIFICATIONS = "SETTINGS_NOTIFICATIONS"
    internal const val SETTINGS_AUDIENCE = "SETTINGS_AUDIENCE"
    internal const val SETTINGS_DRIVING = "SETTINGS_DRIVING"
    internal const val SETTINGS_UNITS = "SETTINGS_UNITS"
    internal const val SELECT_LANGUAGE = "SELECT_LANGUAGE"

    /**
     * There is one generic page and one each for OS and MYM, using the same suffixes as the
     * EventCategory POPIN_INFO_ values.
     */
    internal const val UPDATE_REQUIRED = "UPDATE_REQUIRED"
    internal const val UPDATE_REQUIRED_OS = "UPDATE_REQUIRED_OS"
    internal const val UPDATE_REQUIRED_MYM = "UPDATE_REQUIRED_MYM"
    internal const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2 = "SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2"

    /**
     * EventLabel.OPEN_WEB_CGU_CONTROL is a separate string with the same CGU word.
     */
    internal const val CONNECTION_CGU = "CONNECTION_CGU"
    internal const val CONNECTION_CGU_SHARE = "CONNECTION_CGU_SHARE"

    internal const val NOTIFICATION_SETTING = "NOTIFICATION_SETTING"

    /**
     * The alert pages share words with the EventLabel LABEL_OPEN_ALERT_ families, such as skip and
     * appointment booked detail, but none of them share text.
     */
    internal const val MY_NOTIFICATIONS = "MY_NOTIFICATIONS"
    internal const val MY_NOTIFICATIONS_ALERT_DETAIL = "MY_NOTIFICATIONS_ALERT_DETAIL"
    internal const val MY_NOTIFICATIONS_ALERT_SKIP = "MY_NOTIFICATIONS_ALERT_SKIP"
    internal const val MY_NOTIFICATIONS_ALERT_APPOINTMENT = "MY_NOTIFICATIONS_ALERT_APPOINTMENT"

    /**
     * Only V2 has category, label and action counterparts in the other objects.
     */
    internal const val MOBILITY_PASS_V1= "MOBILITY_PASS_V1"
    internal const val MOBILITY_PASS_V2= "MOBILITY_PASS_V2"

    internal const val SCAN_MY_CAR_PAGE = "SCAN_MY_CAR_PAGE"
    internal const val SCAN_VIN_OPEN_CAMERA = "SCAN_VIN_OPEN_CAMERA"
    internal const val PRDV_WEBVIEW = "PRDV_WEBVIEW"
    internal const val PRDV_VALET = "PRDV_VALET"

    /**
     * The O2X pages are prefixed O2X_HOME_ or O2X_DEALER_LOCATOR_. The pop-in pages each end in
     * their own case: AMI_INACTIVITY, FAILED_CNX, BLE_OR_GPS_OFF or IMPOSSIBLE_LOADING.
     */
    internal const val O2X_HOME= "O2X_HOME"
    internal const val O2X_HOME_TUTORIAL_CNX= "O2X_HOME_TUTORIAL_CNX"
    internal const val O2X_HOME_TUTORIAL_CNX_DONGLE= "O2X_HOME_TUTORIAL_CNX_DONGLE"
    internal const val O2X_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX= "O2X_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX"
    internal const val O2X_DEALER_LOCATOR_ATELIER_MY_AMI= "O2X_DEALER_LOCATOR_ATELIER_MY_AMI"
    internal const val O2X_DEALER_LOCATOR_ATELIER_CITROEN= "O2X_DEALER_LOCATOR_ATELIER_CITROEN"
    internal const val O2X_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI= "O2X_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI"
    internal const val O2X_DEALER_LOCATOR_FAVORITE_MY_AMI= "O2X_DEALER_LOCATOR_FAVORITE_MY_AMI"
    internal const val O2X_HOME_DISCOVERY= "O2X_HOME_DISCOVERY"
    internal const val O2X_HOME_SUCCESS_FULL_CNX= "O2X_HOME_SUCCESS_FULL_CNX"
    internal const val O2X_HOME_ON_BOARDING= "O2X_HOME_ON_BOARDING"
    internal const val O2X_HOME_POP_IN_AMI_INACTIVITY= "O2X_HOME_POP_IN_AMI_INACTIVITY"
    internal const val O2X_HOME_POP_IN_FAILED_CNX= "O2X_HOME_POP_IN_FAILED_CNX"
    internal const val O2X_HOME_POP_IN_BLE_OR_GPS_OFF= "O2X_HOME_POP_IN_BLE_OR_GPS_OFF"
    internal const val O2X_HOME_POP_IN_IMPOSSIBLE_LOADING= "O2X_HOME_POP_IN_IMPOSSIBLE_LOADING"

    internal const val O2X_SERVICES= "O2X_SERVICES"

    internal const val NAVIGATION_SERVICES= "NAVIGATION_SERVICES"
    internal const val NAVIGATION_ESHOP= "NAVIGATION_ESHOP"

    internal const val HOME_FREE2MOVE_INSTALL = "HOME_FREE2MOVE_INSTALL"
    internal const val HOME_FREE2MOVE_SERVICES = "HOME_FREE2MOVE_SERVICES"

    internal const val AMI_PLAY_PRESENTATION_SCREEN = "AMI_PLAY_PRESENTATION_SCREEN"

    /**
     * These per-service pages cover NAVCO, RACCESS, RLEV and TMTS only. Unlike EventCategory's
     * CONNECTED_SERVICES_ list, there are no ZAR or NAVCOZAR pages.
     */
    internal const val OLY_CONNECTED_SERVICES_NAVCO = "OLY_CONNECTED_SERVICES_NAVCO"
    internal const val OLY_CONNECTED_SERVICES_RACCESS = "OLY_CONNECTED_SERVICES_RACCESS"
    internal const val OLY_CONNECTED_SERVICES_RLEV = "OLY_CONNECTED_SERVICES_RLEV"
    internal const val OLY_CONNECTED_SERVICES_TMTS = "OLY_CONNECTED_SERVICES_TMTS"

    internal const val DS_BOOKING_FORM = "DS_BOOKING_FORM"
    /**
     * These keep an underscore inside CONTACT_FORM, while EventLabel's OPEN_CONTACTFORM_ labels do
     * not.
     */
    internal const val CONTACT_FORM_SUBMISSION= "CONTACT_FORM_SUBMISSION"
    internal const val CONTACT_FORM_SUCCESS= "CONTACT_FORM_SUCCESS"

    internal const val ADVISOR_REVIEW = "ADVISOR_REVIEW"

    internal const val SHOW_DIMBO_DIALOG = "SHOW_DIMBO_DIALOG"

    /**
     * Documentation has a main page plus APPS and INDICATORS sub-pages.
     */
    internal const val VEHICLEPAGE= "VEHICLEPAGE"
    internal const val VEHICLEPAGE_CONTRACT= "VEHICLEPAGE_CONTRACT"
    internal const val VEHICLEPAGE_DOCUMENTATION_APPS= "VEHICLEPAGE_DOCUMENTATION_APPS"
    internal const val VEHICLEPAGE_DOCUMENTATION_INDICATORS= "VEHICLEPAGE_DOCUMENTATION_INDICATORS"
    internal const val VEHICLEPAGE_DOCUMENTATION= "VEHICLEPAGE_DOCUMENTATION"
    internal const val VEHICLEPAGE_FINANCE_SERVICES= "VEHICLEPAGE_FINANCE_SERVICES"

    /**
     * The video help pages are on three levels: playlist, playlist detail and video.
     */
    internal const val VIDEOHELP_PLAYLIST= "VIDEOHELP_PLAYLIST"
    internal const val VIDEOHELP_PLAYLIST_DETAIL= "VIDEOHELP_PLAYLIST_DETAIL"
    internal const val VIDEOHELP_PLAYLIST_VIDEO= "VIDEOHELP_PLAYLIST_VIDEO"

    internal const val PRDV_INTERVENTION = "PRDV_INTERVENTION"
}

    /**
     * Public event types. The values are lowercase and differ from their identifiers, and no other
     * member of this file holds either text.
     */
    object TypeEvent{
        const val CLICK_EVENT = "click"
        const val OPEN_SCREEN_EVENT= "screen_view"
    }

    /**
     * Public message types. MAINTENANCE also equals CustomEvent.MAINTENANCE and
     * PageName.MAINTENANCE. NO_VEHICLE_ADDED is a different string from EventCategory.NO_VEHICLE.
     */
    object MessageType{
        const val MAINTENANCE= "MAINTENANCE"
        const val MAINTENANCE_NOTIFICATION= "MAINTENANCE_NOTIFICATION"
        const val NO_VEHICLE_ADDED= "NO_VEHICLE_ADDED"
    }

    /**
     * Public custom events. LOGIN equals EventCategory.LOGIN and PageName.LOGIN, LOGOUT equals
     * EventLabel.LOGOUT, and NOTIFICATION equals EventCategory.NOTIFICATION. The groups hold
     * separate constants, so a change to one does not reach the others.
     */
    object CustomEvent{
        const val LOGOUT="LOGOUT"
        const val LOGIN="LOGIN"
        const val MAINTENANCE="MAINTENANCE"
        const val OPEN_PHONE="OPEN_PHONE"
        const val FAVORITE_DEALER="FAVORITE_DEALER"
        const val CREATE_ACCOUNT="CREATE_ACCOUNT"
        const val ADD_VIN="ADD_VIN"
        const val DELETE_VEHICLE="DELETE_VEHICLE"
        const val NOTIFICATION = "NOTIFICATION"
        const val ACTIVATE_DS_CLUB = "ACTIVATE_DS_CLUB"
        const val CONFIRM_EVENT_BOOKING ="CONFIRM_EVENT_BOOKING"


    }

    /**
     * Public callee values. CALL_BRAND equals EventLabel.CALL_BRAND, while CALL_CUSTOMER_CONTACT
     * differs from EventLabel.LABEL_CALL_CUSTOMER_CONTACT by the LABEL_ prefix.
     */
    object Callee {
        const val CALL_MY_FVORITE_DEALER = "CALL_MY_FVORITE_DEALER"
        const val CALL_CUSTOMER_CONTACT = "CALL_CUSTOMER_CONTACT"
        const val CALL_BRAND = "CALL_BRAND"
        const val MAINTENANCE = " "
        const val CLICK_CALL_US = "CLICK_CALL_US"
    }


}
