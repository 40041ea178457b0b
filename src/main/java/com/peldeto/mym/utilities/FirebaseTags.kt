/*
 * Defines fixed tag strings in seven nested objects: labels, categories, actions, custom events,
 * callees, message types and page names. Each object also has a lookup that turns a constant's
 * name, passed as text, into that constant's value. Callers can read a constant directly, such as
 * FirebaseTags.EventCategory.HOME, or pass a name such as "home" to that object's lookup. The
 * lookup reflects over the object's public fields, compares their names ignoring case and returns
 * the value. Each lookup scans only its own object, so one name can resolve differently per
 * object, and no lookup keeps state between calls. Many constants share a value, so a value cannot
 * be traced back to a single name.
 */
package com.peldeto.mym.utilities

/**
 * The private constructor stops anyone from creating a FirebaseTags instance, so the class only
 * groups its nested objects. Those objects are reached as FirebaseTags.EventLabel,
 * FirebaseTags.PageName and so on, because a Kotlin nested object needs no instance of its
 * enclosing class.
 */
class FirebaseTags private constructor() {

    /**
     * Every member here is a const val String, so it is a compile-time constant usable in when
     * branches and annotation arguments. It is also a public static field of this object's class,
     * and that field is what getTagByLabel reads by reflection. Renaming a constant therefore
     * changes which input text resolves to it, while changing only its value does not.
     */
    object EventLabel {
        const val ACCEPT_CONSENT = " "
        /**
         * EventAction also declares ACTIVATE with this same value. So getTagByLabel("Activate")
         * and getTagByAction("Activate") both return "activate": the result carries the field's
         * value, not the caller's capitalisation.
         */
        const val ACTIVATE = "activate"
        const val ACTIVATE_BTA = " "
        const val ACTIVATE_CHARGE_END_BUTTON = " "
        const val ACTIVATE_CHARGE_INTERRUPTION_BUTTON = " "
        const val ACTIVATE_COMMERCIAL_BUTTON = " "
        const val ACTIVATE_DSCLUB = " "
        const val ACTIVATE_FUEL_PRICE_BUTTON = " "
        const val ACTIVATE_INSTANT_CHARGE = " "
        const val ACTIVATE_LOGS_CHECKBOX = " "
        const val ACTIVATE_LOW_FUEL_BUTTON = " "
        const val ACTIVATE_MAINTENANCE_BUTTON = " "
        const val ACTIVATE_NEW_TRIPS_BUTTON = " "
        /**
         * The value is a pattern: two bracketed groups of |-separated alternatives joined by "::".
         * The lookup returns it verbatim, brackets included, and no code in this object picks one
         * alternative, so a concrete label has to be assembled by whoever uses it.
         */
        const val ACTIVATE_NOTIFICATION_COMMERCIAL = "[activate|desactivate]::[newtrips|lowfuel|fuelprice|maintenance|tmts]"
        const val ACTIVATE_REMOTE_CHARGE = " "
        const val ACTIVATE_TRIPS_CHECKBOX = " "
        const val ADD_AGENDA = " "
        const val ADD_CATEGORY = " "
        const val APP_RATING_LATER = " "
        const val APP_RATING_NEVER = " "
        const val APP_RATING_OPEN_STORE = " "
        const val AUTHORIZE_ACCOUNT = " "
        const val CALL_ASSISTANCE = " "
        const val CALL_BRAND = " "
        /**
         * Traced: getTagByLabel("call_dealer") matches this field and returns
         * "appoitment-quotation-popin-call" exactly as stored. EventAction.CLICK_CALL_DEALER holds
         * the related path "home/appoitment-quotation" with the same spelling.
         */
        const val CALL_DEALER = "appoitment-quotation-popin-call"
        /**
         * CALL_DSVALET and OPEN_SERVICE_VALET_FORM both hold "open-service-valet", so a recorded
         * value alone cannot tell which of the two constants produced it.
         */
        const val CALL_DSVALET = "open-service-valet"
        const val CALL_DS_RENT = "open-F2M"
        const val CALL_ONLYYOU = " "
        const val CANCEL = "cancel"
        const val CLICK_BACKUP_BUTTON = " "
        /**
         * The square brackets in these click-[...] values are literal characters of the stored
         * string, and each such constant names one concrete unit. The MODE_* constants further
         * down list the same units as alternatives inside one bracket. For example, MODE_DISTANCE
         * "click-[km|miles]" covers CLICK_UNITY_DISTANCE_KM "click-[km]" and
         * CLICK_UNITY_DISTANCE_MILES "click-[miles]".
         */
        const val CLICK_CONSOMPTION_KM_PER_LITER = "click-[km_per_l]"
        const val CLICK_CONSOMPTION_LITER_KM = "click-[l_per_100km]"
        const val CLICK_CONSOMPTION_MPG = "click-[mpg]"
        /**
         * The currency code EUR is part of the stored text of both CLICK_COST_PER_GAL and
         * CLICK_COST_PER_LITRE, and nothing in this object varies it.
         */
        const val CLICK_COST_PER_GAL = "click-[EUR_per_gal]"
        const val CLICK_COST_PER_LITRE = "click-[EUR_per_l]"
        const val CLICK_CVS_BUTTON = " "
        const val CLICK_DL_TRIP_BUTTON = " "
        const val CLICK_DRIVINGBACKUP_BUTTON = " "
        const val CLICK_IMPORT_BUTTON = " "
        const val CLICK_INFO_TRIP_BUTTON = " "
        const val CLICK_UNITY_DISTANCE_KM = "click-[km]"
        const val CLICK_UNITY_DISTANCE_MILES = "click-[miles]"
        const val CLICK_UNITY_VOLUME_GALLON = "click-[gallon]"
        const val CLICK_UNITY_VOLUME_LITRE = "click-[liter]"
        const val CLOSE_CONNECTEDSERVICES_PROMOTION = " "
        const val CLOSE_CONTACTFORM_POPIN = " "
        const val CONFIRM_CLUB_BENEFIT_FORM = " "
        const val CONFIRM_CLUB_BENEFIT_POPIN = " "
        const val CONFIRM_CLUB_EVENT_BOOKING = " "
        const val DELETE_CAR = " "
        const val DELETE_CAR_INORDER = " "
        const val DELETE_CATEGORY = " "
        const val DELETE_QUOTATION = " "
        const val DENIED_CONSENT = " "
        const val DESACTIVATE_CHARGE_END_BUTTON = " "
        const val DESACTIVATE_CHARGE_INTERRUPTION_BUTTON = " "
        const val DESACTIVATE_COMMERCIAL_BUTTON = " "
        const val DESACTIVATE_FUEL_PRICE_BUTTON = " "
        const val DESACTIVATE_MAINTENANCE_BUTTON = " "
        const val DESACTIVATE_NEWTRIPS_BUTTON = " "
        const val DESACTIVATE_NOTIFICATION_COMMERCIAL = " "
        const val DESACTIVATE__LOW_FUEL_BUTTON = " "
        const val EDIT_KM_VEHICULE = " "
        const val EDIT_PRDV_DATE = " "
        const val EDIT_PRDV_INTERVENTION = " "
        const val EDIT_USER_EMAIL_MODIFICATIONS = " "
        const val EMAIL_DEALER = " "
        const val ERROR_MERGE_TRIPS_CATEGORYFILTER = " "
        const val ERROR_MERGE_TRIPS_DIFFERENT_SOURCES = " "
        const val ERROR_MERGE_TRIPS_NOTSUCCESSIVE = " "
        const val ERROR_MERGE_TRIPS_ONLYONE = " "
        const val EVENT_CYCLING_CONNECTION = " "
        const val FILTER_SERVICES = " "
        const val FORM_CONFIRM = " "
        const val FORM_CONFIRM_WITH_COMMENT = " "
        const val FORM_CONFIRM_WITH_COST = " "
        const val HOME_O2X_CONTACT_APPOINTMENT = " "
        const val INSTALL_FREE2MOVE_SERVICES = " "
        /**
         * Holds the same value as Callee.CALL_CUSTOMER_CONTACT. The two still live in different
         * objects and are reached through different lookups, getTagByLabel versus getTagByCallee.
         */
        const val LABEL_CALL_CUSTOMER_CONTACT = "call-customer-contact"
        const val LABEL_CLICK_AMI_PRESENTATION_CTA = "open-webview-accessory"
        const val LABEL_CLICK_MAGIC_BUTTON = "open-my-ami-play-dongle"
        const val LABEL_DELETE_VALET = "delete"
        const val LABEL_DELIVERY = "delivery"
        const val LABEL_DIMBO_CALL_DEALER = " "
        const val LABEL_DIMBO_OPEN_CONNECTED_SERVICES = " "
        const val LABEL_DIMBO_OPEN_SAMS_WEBVIEW = " "
        const val LABEL_DOWNLOAD_PDF = "download-pdf"
        const val LABEL_MAINTENANCE_MY_DECLARATION_DELETE = " "
        /**
         * The four ONLY_YOU_PROMOTION labels pair an open- or close- prefix with a member or
         * non-member suffix. LABEL_OPEN_JOIN_OLY_MEMBER further down repeats the
         * "open-onlyyou-non-member" value.
         */
        const val LABEL_ONLY_YOU_PROMOTION_HIDE_MEMBER = "close-onlyyou-member"
        const val LABEL_ONLY_YOU_PROMOTION_HIDE_NO_MEMBER = "close-onlyyou-non-member"
        const val LABEL_ONLY_YOU_PROMOTION_MEMBER = "open-onlyyou-member"
        const val LABEL_ONLY_YOU_PROMOTION_NO_MEMBER = "open-onlyyou-non-member"
        /**
         * These four filter values are exactly the alternatives listed in OPEN_FILTERS,
         * "[all|not-read|safety|maintenance]". The pattern and the concrete labels stay consistent
         * only if both are edited together.
         */
        const val LABEL_OPEN_ALERT_LIST_FILTER_ALL = "all"
        const val LABEL_OPEN_ALERT_LIST_FILTER_MAINTENANCE = "maintenance"
        const val LABEL_OPEN_ALERT_LIST_FILTER_NOT_READ = "not-read"
        /**
         * The name says SECURITY while the value is "safety". Traced:
         * getTagByLabel("label_open_alert_list_filter_security") matches this field and returns
         * "safety". getTagByLabel("safety") matches no field name and returns "safety" only
         * because unmatched input comes back as given. Passing a value instead of a name therefore
         * seems to work whenever no field happens to carry that value as its name.
         */
        const val LABEL_OPEN_ALERT_LIST_FILTER_SECURITY = "safety"
        const val LABEL_OPEN_ALERT_OPTIONS = "more-options"
        /**
         * These five skip-reason values are the same five alternatives joined by | in
         * OPEN_CONFIRMATION_PAGE, in the order appointment-brand, appointment-no-psa, no-light,
         * no-owner, other.
         */
        const val LABEL_OPEN_ALERT_SKIP_REASON_BRAND = "appointment-brand"
        const val LABEL_OPEN_ALERT_SKIP_REASON_NO_LIGHT = "no-light"
        const val LABEL_OPEN_ALERT_SKIP_REASON_NO_OWNER = "no-owner"
        const val LABEL_OPEN_ALERT_SKIP_REASON_NO_PSA = "appointment-no-psa"
        const val LABEL_OPEN_ALERT_SKIP_REASON_OTHER = "other"
        const val LABEL_OPEN_APPOINTMENT = ""
        const val LABEL_OPEN_CONTACT_FORM = "open-contact-form"
        const val LABEL_OPEN_DS_VALET = "open-dsvalet-conditions"
        const val LABEL_OPEN_ELIGIBILITY_PAGE = "open-eligibility-page"
        const val LABEL_OPEN_FREE2MOV = "open-free2move"
        /**
         * Holds the same value as LABEL_ONLY_YOU_PROMOTION_NO_MEMBER, so both names resolve to
         * "open-onlyyou-non-member".
         */
        const val LABEL_OPEN_JOIN_OLY_MEMBER = "open-onlyyou-non-member"
        const val LABEL_OPEN_MAINTENANCE_CALENDAR = " "
        const val LABEL_OPEN_MAINTENANCE_INDEPENDENT = " "
        const val LABEL_OPEN_MAINTENANCE_MANUALLY = " "
        const val LABEL_OPEN_MAINTENANCE_PSA = " "
        const val LABEL_OPEN_ONLY_YOU_PRIVILEGE = "open-dspriviledge"
        const val LABEL_OPEN_ONLY_YOU_RENT = "open-dsrent"
        const val LABEL_OPEN_SAMS = "open-sams"
        const val LABEL_OPEN_SERVICES = "open-services"
        const val LABEL_OPEN_WEBVIEW_PRIVILEGE = "open-webview-sams-dspriviledge"
        const val LABEL_PICKUP = "pick-up"
        const val LABEL_PICKUP_DELIVERY = "pick-up-delivery"
        const val LABEL_RACCESS_PROMOTION = "open-raccess"
        const val LABEL_RACCESS_PROMOTION_HIDE = "close-raccess"
        const val LABEL_SWITCH_DRIVE_MODE = "open-my-ami-play"
        /**
         * These four names are spelled LABlE_ as they stand, and matching ignores case but not
         * letter order. So getTagByLabel("label_send2nav_car_connect") does not reach this field
         * and returns its input unchanged, while "lable_send2nav_car_connect" does match.
         */
        const val LABlE_SEND2NAV_CAR_CONNECT = " "
        const val LABlE_SEND2NAV_DELETE_LOCATION = " "
        const val LABlE_SEND2NAV_SELECT_LOCATION = " "
        const val LABlE_SEND2NAV_SHARE_LOCATION = " "
        const val LAUNCH_CLIM = " "
        const val LOGIN_ACCOUNT = " "
        const val LOGOUT = " "
        const val MAPCARE_UPDATE_DOWNLOAD = " "
        const val MAPCARE_UPDATE_HELP = " "
        const val MERGE_TRIPS = " "
        /**
         * MODE_CONSOMPTION, MODE_COST and MODE_DISTANCE store bracketed |-alternatives that group
         * the concrete CLICK_CONSOMPTION_*, CLICK_COST_* and CLICK_UNITY_DISTANCE_* values above.
         * The lookup hands back the whole pattern; for example, getTagByLabel("mode_cost") returns
         * "click-[EUR_per_l|EUR_per_gal]".
         */
        const val MODE_CONSOMPTION = "click-[l_per_100km|km_per_l|mpg]"
        const val MODE_COST = "click-[EUR_per_l|EUR_per_gal]"
        const val MODE_DISTANCE = "click-[km|miles]"
        const val MODE_DURATION = " "
        const val MODE_MODIFICATION = " "
        const val NACMAP_UPDATE_DOWNLOAD = " "
        const val NACMAP_UPDATE_HELP = " "
        const val NACSOFT_UPDATE_DOWNLOAD = " "
        const val NACSOFT_UPDATE_HELP = " "
        const val NOTIFICATION_CLICK_FUEL_TYPE = " "
        const val NOTIFICATION_GENERATE_FUEL_LEVEL = " "
        const val NOTIFICATION_GENERATE_FUEL_PRICE = " "
        const val NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_GENERATE_NEW_TRIPS = " "
        const val NOTIFICATION_PROCESS_FUEL_LEVEL = " "
        const val NOTIFICATION_PROCESS_FUEL_PRICE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_PROCESS_NEW_TRIPS = " "
        const val O2X_NOTIF_CHARGE_ACTIVATE_BUTTON = " "
        const val O2X_NOTIF_CHARGE_DESACTIVATE_BUTTON = " "
        const val OPEN_ACTIVATION_MAIL = " "
        const val OPEN_ADD_VEHICLE = " "
        const val OPEN_ADVISOR = " "
        const val OPEN_ADVISOR_FORM = " "
        const val OPEN_ALERTS = " "
        const val OPEN_APP = " "
        const val OPEN_APPOINTMENT = " "
        const val OPEN_APP_NOTATION = " "
        const val OPEN_APP_TRACKMY = " "
        const val OPEN_ASSISTANCE_DESCRIPTION_PAGE = " "
        const val OPEN_ASSISTANCE_DETAIL = " "
        const val OPEN_ASSISTANCE_FOLLOWUP_PAGE = " "
        const val OPEN_ASSISTANCE_FORM = " "
        const val OPEN_ASSISTANCE_MAP_FOLLOWUP = " "
        const val OPEN_ASSURANCE_WEBVIEW = " "
        const val OPEN_AUDIENCEOPTIN_PAGE = " "
        const val OPEN_CAR_REMOTE_ACTIVATION = " "
        const val OPEN_CHARGE = "charge-information"
        const val OPEN_CHECK_ELIGIBLE = " "
        const val OPEN_CHECK_NOELIGIBLE = " "
        const val OPEN_CHECK_VIN = " "
        const val OPEN_CLIENT_EMAIL = " "
        const val OPEN_CLIM = " "
        const val OPEN_CLUB_BENEFITS = " "
        const val OPEN_CLUB_BENEFIT_DETAIL = " "
        const val OPEN_CLUB_BOOKING_FORM = " "
        const val OPEN_CLUB_EVENTS = " "
        const val OPEN_CLUB_EVENT_DETAIL = " "
        /**
         * Stores all five skip-reason values at once, joined by |. It is one literal string, and
         * getTagByLabel("open_confirmation_page") returns it whole without splitting.
         */
        const val OPEN_CONFIRMATION_PAGE = "appointment-brand|appointment-no-psa|no-light|no-owner|other"
        /**
         * The name and the value differ: this label resolves to "home", a value that many
         * EventCategory constants and PageName.APP_HOME also hold.
         */
        const val OPEN_CONNECTED_SERVICES = "home"
        const val OPEN_CONNECTED_SERVICES_TMTS = " "
        const val OPEN_CONNECT_KEY_ONBOARDING_PAGE = " "
        const val OPEN_CONNECT_KEY_PAGE = " "
        const val OPEN_CONTACT = " "
        const val OPEN_CONTACTFORM = " "
        const val OPEN_CONTACTFORM_CONFIRMATION_PAGE = " "
        const val OPEN_CONTACTFORM_PAGE = " "
        const val OPEN_CONTACTFORM_SECONDEPOPIN = " "
        const val OPEN_CONTACTFORM_SUBMISSION_PAGE = " "
        const val OPEN_DEALERAPPOINTMENT_REMINDER = " "
        const val OPEN_DEALER_LOCATOR = " "
        const val OPEN_DESCRIPTION_SCAN = " "
        const val OPEN_DRIVING_SERVICES = " "
        const val OPEN_ERROR_PAGE = " "
        const val OPEN_ESHOP = " "
        const val OPEN_FAQ = " "
        const val OPEN_FILESELECTION_MENU = " "
        /**
         * Pattern form of the four LABEL_OPEN_ALERT_LIST_FILTER_* values above, wrapped in
         * brackets with | between the alternatives.
         */
        const val OPEN_FILTERS = "[all|not-read|safety|maintenance]"
        const val OPEN_FINANCE_WEBVIEW = " "
        const val OPEN_FLEXILEASE_RENT = " "
        const val OPEN_HELP_KM = " "
        const val OPEN_HELP_VIN = " "
        const val OPEN_INFO_CONSENT = " "
        const val OPEN_KUANTIC = " "
        const val OPEN_LOCATION_MAP = " "
        const val OPEN_LOGIN = " "
        const val OPEN_MAP_ITINERARY = "open-map-itinerary"
        const val OPEN_MOBILITY_PASS_V2 = " "
        const val OPEN_O2X_BOUTIQUE = " "
        const val OPEN_O2X_CALL_THIS_GARAGE = " "
        const val OPEN_O2X_CALL_THIS_SERVICE_VALET = " "
        const val OPEN_O2X_CHOOSE_THIS_GARAGE = " "
        const val OPEN_O2X_CLICK_BUY = " "
        const val OPEN_O2X_CLICK_CHECK = " "
        const val OPEN_O2X_CLICK_CONNECT = " "
        const val OPEN_O2X_CLICK_CONTACT_US = " "
        const val OPEN_O2X_CLICK_DATA_OK = " "
        const val OPEN_O2X_CLICK_F2M_INSTALL_SERVICES = " "
        const val OPEN_O2X_CLICK_FIND_TERMINAL = " "
        const val OPEN_O2X_CLICK_LEARN_MORE = " "
        const val OPEN_O2X_CONNECT_TO_O2X = " "
        const val OPEN_O2X_DATA_OK = " "
        /**
         * OPEN_O2X_DISCOVERY and OPEN_PROMOTION both hold "open-{{promotion_type}}". The {{...}}
         * segment is part of the stored text, and the lookup returns it without replacing it.
         */
        const val OPEN_O2X_DISCOVERY = "open-{{promotion_type}}"
        const val OPEN_O2X_DO_NO_DISPLAY = "do-not-display"
        const val OPEN_O2X_MAINTENANCE = " "
        const val OPEN_O2X_MAKE_APPOINTMENT = " "
        const val OPEN_O2X_SERVICES = " "
        const val OPEN_O2X_SOS = " "
        const val OPEN_ONLYYOU_INFO_WEBVIEW = " "
        const val OPEN_OPTINVALIDATION_PAGE = " "
        const val OPEN_PARTNER_SITES = " "
        const val OPEN_PASSWORD_RESET = " "
        const val OPEN_POPIN_CONFIRMATION = " "
        const val OPEN_PREF_DEALER = " "
        const val OPEN_PROMOTION = "open-{{promotion_type}}"
        const val OPEN_QUOTATION = "appoitment-quotation-layer"
        const val OPEN_REGISTER = " "
        const val OPEN_REGISTER_PHONE_PAGE = " "
        const val OPEN_REGISTER_PHONE_STEP_1 = " "
        const val OPEN_RENEW_SAMS_NAVCO = " "
        const val OPEN_RENEW_SAMS_NAVCOZAR = " "
        const val OPEN_RENEW_SAMS_RACCESS = " "
        const val OPEN_RENEW_SAMS_RLEV = " "
        const val OPEN_RENEW_SAMS_TMTS = " "
        const val OPEN_RENEW_SAMS_ZAR = " "
        const val OPEN_SECURE_CODE = " "
        const val OPEN_SERVICE_VALET_FORM = "open-service-valet"
        const val OPEN_TRUST_NUMBER_PAGE = " "
        const val OPEN_UNIVERS = " "
        const val OPEN_VALET_CARD = " "
        const val OPEN_WEBVIEW_SAMS_NAVCO = " "
        const val OPEN_WEBVIEW_SAMS_NAVCOZAR = " "
        const val OPEN_WEBVIEW_SAMS_RACCESS = " "
        const val OPEN_WEBVIEW_SAMS_RLEV = " "
        const val OPEN_WEBVIEW_SAMS_TMTS = " "
        const val OPEN_WEBVIEW_SAMS_ZAR = " "
        const val OPEN_WEB_CGU_CONTROL = " "
        /**
         * The four rating-popup answers are single words except "not ask", which contains a space.
         * Same-themed names in other objects hold other values:
         * EventCategory.POP_IN_APP_RATING_CATEGORY is "home", EventAction.POP_IN_APP_RATING_ACTION
         * is "home/in-app-rating" and PageName.POP_IN_APP_RATING is "home". Each of these is read
         * through its own object's lookup.
         */
        const val POP_IN_APP_RATING_LATER = "later"
        const val POP_IN_APP_RATING_NO = "no"
        const val POP_IN_APP_RATING_NO_ASK = "not ask"
        const val POP_IN_APP_RATING_YES = "yes"
        const val PROCCEED_OPTIN_GA = " "
        const val RCC_UPDATE_DOWNLOAD = " "
        const val RCC_UPDATE_HELP = " "
        const val REGISTER = " "
        const val RELOAD_HISTORY_TRIPS = " "
        const val RELOAD_LATEST_TRIPS = " "
        const val RESET_USER_MODIFICATIONS = " "
        const val RETURN_PREVIOUS_PAGE = " "
        const val RIDE_SENT = " "
        const val SAVE_USER_ACCOUNT_MODIFICATIONS = " "
        const val SAVE_USER_PASSWORD_MODIFICATIONS = " "
        const val SCAN_MY_CAR_EVENT_LABEL = " "
        const val SCAN_VIN_CLICK = " "
        const val SCAN_VIN_CLICK_HELP = " "
        const val SCAN_VIN_PICTURE_OK = " "
        const val SCAN_VIN_PICTURE_PICTURE = " "
        const val SCAN_VIN_PICTURE_RESTART = " "
        const val SCHEDULE_CLIM = " "
        const val SCROLL_CLUB_COUPON = " "
        const val SELECT_ADD_VEHICLE = " "
        /**
         * SELECT_LANGUAGE also exists in EventAction and PageName. getTagByLabel and
         * PageName.getTagByName return "country-change", but
         * EventAction.getTagByAction("select_language") returns "onboarding", so the choice of
         * lookup decides the result.
         */
        const val SELECT_LANGUAGE = "country-change"
        const val SELECT_VEHICLE = " "
        const val SEND_DEALER_REVIEW_APV = " "
        const val SEND_DEALER_REVIEW_VN = " "
        const val SEND_PRODUCT_REVIEW = " "
        const val SET_CAR_POSITION = "set-vehicle-position"
        const val SET_CATEGORY = " "
        const val SET_DEALER_PREFERRED = " "
        const val SET_FUEL_COST_CAR = " "
        const val SET_FUEL_COST_TRIP = " "
        const val SET_FUEL_COST_TRIPS = " "
        /**
         * SET_MILEAGE here is "validate-mileage", PageName.SET_MILEAGE is "vehicle-page" and
         * EventAction.INPUT_MILEAGE is "vehicle-page/mileage", so the same word resolves to three
         * different strings across objects.
         */
        const val SET_MILEAGE = "validate-mileage"
        const val SET_PERIOD = " "
        const val SHOW_AGENDA = " "
        const val SHOW_MENU = " "
        const val SHOW_SHARE_MENU = "open-share-position"
        const val SMARTAPPS_CONNECTION = " "
        const val SMARTAPPS_NEWTRIPS = " "
        const val STOP_CLIM = " "
        const val SWITCH_OPTIN_GA = " "

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByLabel(tag: String): String {
            // Seeding the result with the input is what makes a miss hand back the caller's own
            // text. An empty string matches no field name, so it also comes back as given.
            var value = tag
            // fields returns this object's public fields, and every const val above is among them
            // as a static field. The array has no guaranteed order, and the loop does not stop at
            // a match. So each call walks all of them, a few hundred here, with nothing cached
            // between calls.
            for (field in EventLabel::class.java.fields) {
                // equals with ignoreCase = true compares the whole name, underscores included.
                // "call_dealer" and "CALL_DEALER" match CALL_DEALER, but "call dealer" and
                // "calldealer" do not. A partial name such as "call" matches nothing unless a
                // field has exactly that name.
                if (tag.equals(field.name, true)) {
                    // Field.get ignores its argument when the field is static, so passing the
                    // Class object still reads the constant. The result comes back typed as
                    // Object, holding the String.
                    val temp = field.get(EventLabel::class.java)
                    // Calling toString on a String returns that same string, so value becomes the
                    // constant's text, e.g. "activate" for ACTIVATE.
                    value = temp.toString()
                    // Writes one line to standard output per matching field, naming the field and
                    // its value. Of the seven lookups, only this one prints, and it does so on
                    // every successful call.
                    println("Value of EventLabel Field ${field.name} is $temp")
                }
            }
            // The result is either the matched value or the untouched input, and the two cannot be
            // told apart. Traced: getTagByLabel("activate") yields "activate" through the ACTIVATE
            // field, and would yield the same text if no field had matched.
            return value
        }
    }

    /**
     * Category constants, resolved by getTagByCategory. Many names share a value: HOME,
     * AMI_PLAY_DISCOVER, DS_SERVICES_RENT and POP_IN_APP_RATING_CATEGORY all hold "home", and
     * LOGIN, ONBOARDING, REGISTER_ACCOUNT and RESET all hold "onboarding". So one category value
     * stands for several names.
     */
    object EventCategory {
        const val ADD_CAR = "add-vehicle"
        const val ADVISOR_PRODUCT_REVIEW = " "
        const val ADVISOR_REVIEW = " "
        const val AMI_PLAY_DISCOVER = "home"
        const val AMI_PLAY_PRESENTATION = "home"
        const val ANALYTICS_CONSENT = " "
        const val APPOINTEMENT_REMINDER_DETAIL = " "
        const val APP_RATING = " "
        const val ASSISTANCE_DETAIL_PAGE = " "
        const val ASSISTANCE_MAP_FOLLOWUP = " "
        const val CATEGORY_CHECK_VIN = " "
        const val CATEGORY_LEV = " "
        const val CHANGE_EMAIL = " "
        const val CHANGE_PASSWORD = " "
        /**
         * The CLUB_OLY_* values mix styles: capitalised words like "DSOnlyYou" and "Menu", the
         * "::"-separated "PRDV::DSValet" and the hyphenated "ds-only-you". They are returned with
         * their case intact, since case is ignored only when matching names.
         */
        const val CLUB_OLY_MEMBER = "DSOnlyYou"
        const val CLUB_OLY_RENT = "ds-only-you"
        const val CLUB_OLY_USER_MENU = "Menu"
        /**
         * CLUB_OLY_VALET and PRDV_VALET both hold "PRDV::DSValet".
         */
        const val CLUB_OLY_VALET = "PRDV::DSValet"
        const val CLUB_OLY_YOU = "ds-only-you"
        const val CONNECTED_SERVICES_AFTER_SALES_DIMBO = " "
        const val CONNECTED_SERVICES_BTA = " "
        const val CONNECTED_SERVICES_DRIVING_DATA = " "
        const val CONNECTED_SERVICES_NAVCO = "services"
        const val CONNECTED_SERVICES_NAVCOZAR = ""
        const val CONNECTED_SERVICES_RACCESS = " "
        const val CONNECTED_SERVICES_RLEV = " "
        const val CONNECTED_SERVICES_SAMS = " "
        const val CONNECTED_SERVICES_TMTS = " "
        const val CONNECTED_SERVICES_ZAR = " "
        const val CONTACTFORM_BRAND = " "
        const val CONTACTFORM_FORM = " "
        const val CONTACTFORM_POPIN = " "
        const val CONTACTFORM_POPIN_2 = " "
        const val CONTACTFORM_UPLOAD = " "
        const val CONTACT_ASSISTANCE = "contact-assistance"
        const val CONTACT_ASSISTANCE_CONFIRMATION_PAGE = " "
        const val CONTACT_ASSISTANCE_ERROR_PAGE = " "
        const val CONTACT_ASSISTANCE_FORM = " "
        const val CONTACT_ASSISTANCE_MAP = "contact-assistance"
        const val CONTACT_BRAND = " "
        const val CONTACT_DEALER = " "
        const val CYCLING = " "
        /**
         * DEALER_LOCATOR resolves to "appointment", not "dealer-locator". Within this object, only
         * DEALER_LOCATOR_DEALER and DEALER_LOCATOR_DETAILS hold "dealer-locator".
         */
        const val DEALER_LOCATOR = "appointment"
        const val DEALER_LOCATOR_DEALER = "dealer-locator"
        const val DEALER_LOCATOR_DETAILS = "dealer-locator"
        const val DEALER_LOCATOR_FILTERS = " "
        const val DRIVING = " "
        const val DRIVING_CATEGORY = " "
        const val DRIVING_FILTERS = " "
        const val DRIVING_GRAPH = " "
        const val DRIVING_TRIPSDETAIL = " "
        const val DRIVING_TRIPS_EDITION_MODE = " "
        const val DRIVING_TRIPS_LOADERS = " "
        const val DSCLUB = " "
        const val DSCLUB_BENEFIT = "ds-only-you"
        const val DSCLUB_EVENT = "ds-only-you"
        const val DS_SERVICES_RENT = "home"
        const val DS_SERVICES_VALET_PARKING = "home"
        const val EVENT_MAINTENANCE_PERFORM_MANUALLY = " "
        const val FLEXILEASE = " "
        const val HEADER = " "
        /**
         * getTagByCategory("home") matches this field by name and returns "home". Input and output
         * coincide here because the name and the value are the same word, as they also are for
         * ONBOARDING and SEND2NAV.
         */
        const val HOME = "home"
        const val HOME_ALERTS = " "
        const val HOME_ASSISTANCE_BANNER = " "
        const val HOME_CONNECTEDSERVICES_PROMOTION = "home"
        const val HOME_CONTACT = " "
        const val HOME_DIMBO = " "
        const val HOME_DSCLUB_OPTINPAGE = " "
        const val HOME_DSCLUB_VALET = "home"
        const val HOME_FIND_MY_CAR = "home"
        const val HOME_KUANTIC = " "
        const val HOME_LAST_MILE_GUIDANCE = "home"
        const val HOME_O2X_ASSOCIATE = " "
        const val HOME_O2X_BOUTIQUE = " "
        const val HOME_O2X_CONNECT = " "
        const val HOME_O2X_DISCONNECTED = " "
        const val HOME_O2X_DISCOVERY = " "
        const val HOME_O2X_ERCS_SELECTED = " "
        const val HOME_O2X_F2M = " "
        const val HOME_O2X_GARAGE_DETAIL_SHEET = " "
        const val HOME_O2X_MAINTENANCE = " "
        const val HOME_O2X_ON_BOARDING = "home"
        const val HOME_O2X_POP_IN_FAILED_CNX = " "
        const val HOME_O2X_PRDV_ERCS_SELECTED = "appointment"
        const val HOME_O2X_PRDV_RI_SELECTED = " "
        const val HOME_O2X_RI_SELECTED = " "
        const val HOME_O2X_SERVICES = "services"
        const val HOME_O2X_TUTORIAL_CONX = " "
        const val HOME_ONLYYOU = "ds-only-you"
        const val HOME_ONLYYOU_INFO = " "
        const val HOME_REMINDER_PERFORM = " "
        const val HOME_TRACK_MY = " "
        const val HOME_UNIVERS = " "
        const val HOME_VALET = " "
        const val HOME_VALET_DELIVERY = " "
        const val HOME_VALET_PICKUP = " "
        const val INSCRIPTION = " "
        /**
         * Traced across objects: getTagByCategory("login") returns "onboarding".
         * PageName.getTagByName("login") and CustomEvent.getTagByCustomEvent("login") both return
         * "login", because each object's LOGIN field holds its own value.
         */
        const val LOGIN = "onboarding"
        const val LOGIN_MIRE = " "
        const val MAINTEANCE_EIDT = " "
        const val MAINTENANCE_ALERTS = " "
        const val MAINTENANCE_PERFORM = " "
        const val MAINTENANCE_PERFORM_TAB = "maintenance"
        const val MAINTENANCE_REMINDER_PERFORM = " "
        const val MAINTENANCE_STEP = " "
        const val MAINTENANCE_TODO = "maintenance"
        const val MAPCARE = " "
        const val MENU = " "
        const val MOBILITY_PASS_V2 = " "
        const val MY_AMI_PLAY = "my-ami-play"
        /**
         * The value is the name itself in upper case. So getTagByCategory("my_ami_radio") returns
         * "MY_AMI_RADIO": the match ignores case, but the returned value keeps its own capitals.
         */
        const val MY_AMI_RADIO = "MY_AMI_RADIO"
        const val MY_APPS = " "
        const val MY_NOTIFICATIONS = "mynotifications"
        const val MY_SERVICES = "myservices"
        const val NAC_MAPPING = " "
        const val NAC_SOFTWARE = " "
        const val NOTIFICATION = " "
        const val NO_CONNECTED_DATA = " "
        const val NO_VEHICLE = " "
        const val OLY_CONNECTED_SERVICES = "services"
        const val ONBOARDING = "onboarding"
        const val ONLY_YOU_CLUB = "home"
        const val ONLY_YOU_PROMOTION = "ds-only-you"
        const val ONLY_YOU_PROMOTION_HOME = "home"
        const val ORDER = " "
        const val POP_IN_APP_RATING_CATEGORY = "home"
        const val PRDV_VALET = "PRDV::DSValet"
        const val QUOTATION_REMINDER_DETAIL = " "
        const val RCC = " "
        const val REGISTER_ACCOUNT = "onboarding"
        const val REMOTELEV = " "
        const val RESET = "onboarding"
        const val SCAN_MY_CAR_CATEGORY = " "
        /**
         * Holds the same value as ADD_CAR, "add-vehicle". EventAction also has a SCAN_VIN_CLICK
         * field with a different value, so the result for "scan_vin_click" depends on which lookup
         * is called.
         */
        const val SCAN_VIN_CLICK = "add-vehicle"
        const val SCAN_VIN_CLICK_HELP = " "
        const val SCAN_VIN_PICTURE_FAILED = " "
        const val SCAN_VIN_PICTURE_OK = " "
        const val SCAN_VIN_PICTURE_PICTURE = " "
        const val SEND2NAV = "send2nav"
        /**
         * SETTINGS resolves to "user-profile" and USER_PROFILE to "user-profile-settings".
         * Meanwhile SETTINGS_AUDIENCE_PAGE, SETTINGS_DRIVING and SETTING_NOTIFICATION resolve to
         * "settings".
         */
        const val SETTINGS = "user-profile"
        const val SETTINGS_AUDIENCE_PAGE = "settings"
        const val SETTINGS_DRINGINBACKUP = " "
        const val SETTINGS_DRIVING = "settings"
        const val SETTING_NOTIFICATION = "settings"
        const val SHARE_DRIVING_DATA_BIN_ICON = " "
        const val SHARE_DRIVING_DATA_ICON = " "
        const val SMARTAPPS = " "
        const val TECHNICALCHECK_DETAIL = " "
        const val TECHNICALCHECK_PERFORM = " "
        const val USER_PROFILE = "user-profile-settings"
        const val VEHICLEPAGE = "vehicle-page"
        const val VEHICLEPAGE_DOC_VIDEO_CATEGORIES_LIST_VIDEO = "vehicle-page"
        const val VEHICLEPAGE_FINANCE_SERVICES = " "

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByCategory(tag: String): String {
            // Runs the same scan as getTagByLabel but writes nothing to standard output. The input
            // stays as the result until a field name matches.
            var value = tag
            for (field in EventCategory::class.java.fields) {
                if (tag.equals(field.name, true)) {
                    // Reads the static field through the Class object, whose value is ignored for
                    // static fields, and converts it to text in one step. The loop continues after
                    // a match, so if several fields matched, the last one in the array's order
                    // would win.
                    value = field.get(EventCategory::class.java).toString()
                }
            }
            return value
        }
    }

    /**
     * Action constants, resolved by getTagByAction. Values come in several shapes: single words
     * ("activate"), slash paths ("settings/units/volume") and "click::Delete::Button" forms. Each
     * is returned exactly as stored.
     */
    object EventAction {
        const val ACTIVATE = "activate"
        const val CANCEL = "cancel"
        const val CLICK_ACCEPT_BUTTON = " "
        const val CLICK_ACTIVATION_MAIL_BUTTON = " "
        const val CLICK_ADD_FILE = " "
        const val CLICK_ADD_OTHERPHONE_BUTTON = " "
        const val CLICK_ADD_VEHICLE = " "
        const val CLICK_ADVISOR = " "
        const val CLICK_ADVISOR_PRODUCT_BUTTON = " "
        const val CLICK_AGENDA_BUTTON = " "
        const val CLICK_ALERTS = " "
        /**
         * CLICK_ALERT_LIST_FILTER and CLICK_FILTERS share "mynotifications/filter". The
         * alert-option paths here extend PageName.MY_NOTIFICATIONS_ALERT_DETAIL's
         * "mynotifications/alert-details" with further segments.
         */
        const val CLICK_ALERT_LIST_FILTER = "mynotifications/filter"
        const val CLICK_ALERT_OPTIONS = "mynotifications/alert-details/more-options"
        const val CLICK_ALERT_SKIP_CONFIRMATION = "mynotifications/alert-details/skip-form/confirmation"
        const val CLICK_AMI_PLAY = " "
        /**
         * Holds "my-notifications" with a hyphen, a different string from the "mynotifications"
         * prefix used by the neighbouring alert actions. A prefix test on "mynotifications"
         * therefore does not include it.
         */
        const val CLICK_APPOINTMENT = "my-notifications"
        const val CLICK_ASSISTANCE_BANNER = " "
        const val CLICK_ASSISTANCE_BUTTON = " "
        const val CLICK_ASSISTANCE_DETAIL_BUTTON = " "
        const val CLICK_ASSURANCE_BUTTON = " "
        const val CLICK_AUDIENCE_BUTTON = " "
        const val CLICK_BACKUP_BUTTON = " "
        const val CLICK_BANNER_CONTINUE = " "
        const val CLICK_BUTTON = " "
        const val CLICK_BUTTON_CONTACT_DEALER = " "
        const val CLICK_BUY_AMI_PLAY = "home/my-ami-play-presentation"
        const val CLICK_CALENDAR_BUTTON = " "
        /**
         * CLICK_CALL_BUTTON and CLICK_CALL_DEALER hold the same path, "home/appoitment-quotation".
         */
        const val CLICK_CALL_BUTTON = "home/appoitment-quotation"
        const val CLICK_CALL_DEALER = "home/appoitment-quotation"
        const val CLICK_CAR_POSITION = " "
        const val CLICK_CAR_REMOTE_BUTTON = " "
        const val CLICK_CB_LOGS = " "
        const val CLICK_CB_TRIPS = " "
        const val CLICK_CHARGE_BUTTON = " "
        const val CLICK_CHARGE_END_BUTTON = " "
        const val CLICK_CHARGE_INTERRUPTION_BUTTON = " "
        const val CLICK_CHARGE_OPTION = " "
        const val CLICK_CHECKAVAILABILITY = " "
        const val CLICK_CHECK_BUTTON = " "
        const val CLICK_CHECK_VIN = " "
        const val CLICK_CLIM_BUTTON = " "
        const val CLICK_CLUB_BENEFITS_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_CONFIRM_FORM_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_CONTACT_EMAIL = " "
        const val CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_DETAILS_BUTTON = " "
        const val CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES = " "
        const val CLICK_CLUB_EVENTS_BUTTON = " "
        const val CLICK_CLUB_EVENT_BOOK_BUTTON = " "
        const val CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON = " "
        const val CLICK_CLUB_EVENT_CONTACT_EMAIL = " "
        const val CLICK_CLUB_EVENT_DETAILS_BUTTON = " "
        /**
         * The club click actions use the form "click::<target>::Button". CLICK_CLUB_JOIN_MEMBER's
         * target is "JoinOLY", while CLICK_JOIN_OLY_BUTTON further down uses "DSOnlyYou", so the
         * two join-themed names give different strings.
         */
        const val CLICK_CLUB_JOIN_MEMBER = "click::JoinOLY::Button"
        const val CLICK_CLUB_OLY_MEMBER = "click::ClubOnlyYou::Button"
        const val CLICK_COMMERCIAL_BUTTON = " "
        const val CLICK_CONFIRM = " "
        const val CLICK_CONTACT_BUTTON = " "
        const val CLICK_CONTINUE_ACTIVATION_BUTTON = " "
        const val CLICK_CVS_BUTTON = " "
        const val CLICK_DEALER_BUTTON = " "
        const val CLICK_DEALER_ICON = " "
        const val CLICK_DEALER_SEARCH = " "
        const val CLICK_DELETE = " "
        const val CLICK_DENIED_BUTTON = " "
        const val CLICK_DIMBO_BUTTON = " "
        const val CLICK_DISCOVERY_BANNER_CONTINUE = " "
        const val CLICK_DL_TRIP_BUTTON = " "
        const val CLICK_DOWNLOAD = " "
        const val CLICK_DRIVINGBACKUP_BUTTON = " "
        const val CLICK_DRIVING_DATA_BUTTON = " "
        const val CLICK_DSCLUBPRIVILEDGE_BUTTON = "ds-only-you"
        const val CLICK_EDIT_BUTTON = " "
        const val CLICK_FAQ = " "
        const val CLICK_FILTERS = "mynotifications/filter"
        const val CLICK_FINANCE_BUTTON = " "
        const val CLICK_FIRST_STEPS_BUTTON = " "
        const val CLICK_FLEXILEASE_RENT = " "
        const val CLICK_FORGOT_PASSWORD_BUTTON = " "
        const val CLICK_FORMS_BUTTON = " "
        const val CLICK_FORM_BUTTON = " "
        /**
         * Holds the same path as SELECT_COST, "settings/units/fuelprice".
         */
        const val CLICK_FUEL_PRICE_BUTTON = "settings/units/fuelprice"
        const val CLICK_GET_SECURE_CODE = " "
        const val CLICK_GET_SERVICES = " "
        const val CLICK_HELP_BUTTON = " "
        const val CLICK_HELP_KM = " "
        const val CLICK_HIDE_BUTTON = " "
        const val CLICK_IGNORE = " "
        const val CLICK_IMPORT_BUTTON = " "
        const val CLICK_INFO_BUTTON = " "
        const val CLICK_INFO_TRIP_BUTTON = " "
        const val CLICK_INSTALL_BUTTON = " "
        const val CLICK_ITINERARY = " "
        const val CLICK_JOIN_OLY_BUTTON = "click::DSOnlyYou::Button"
        const val CLICK_KM_EDIT = " "
        const val CLICK_LATER = " "
        const val CLICK_LAUNCH_APP = " "
        const val CLICK_LAUNCH_CLIM = " "
        const val CLICK_LOGIN = " "
        const val CLICK_LOGOUT = " "
        const val CLICK_LOW_FUEL_BUTTON = " "
        const val CLICK_MAIL = " "
        const val CLICK_MAINTENANCE_BUTTON = " "
        const val CLICK_MAINTENANCE_DELETE = " "
        const val CLICK_MAINTENANCE_DETAIL = " "
        const val CLICK_MAP_BUTTON = " "
        const val CLICK_MENU = " "
        const val CLICK_MOBILITY_PASS_V2_BUTTON = " "
        const val CLICK_MODIFY_BUTTON = " "
        const val CLICK_MORE = " "
        const val CLICK_MOREINFO_BUTTON = " "
        const val CLICK_MY_SERVICES_OPEN_SAMS = "my-services/services/open-sams"
        const val CLICK_NAVCOZAR_BUTTON = " "
        const val CLICK_NAVCOZAR_DETAIL_BUTTON = " "
        const val CLICK_NAVCO_BUTTON = " "
        const val CLICK_NAVCO_DETAIL_BUTTON = " "
        const val CLICK_NEVER = " "
        const val CLICK_NEW_TRIPS_BUTTON = " "
        const val CLICK_NOTIFICATION_COMMERCIAL = " "
        const val CLICK_NOTIFICATION_FUEL = " "
        const val CLICK_NOTIFICATION_FUELPRICE = " "
        const val CLICK_NOTIFICATION_MAINTENANCE = " "
        const val CLICK_NOTIFICATION_TECHNICALCONTROL = " "
        const val CLICK_NOTIFICATION_TRIPS = " "
        const val CLICK_O2X_APPOINTMENT = " "
        const val CLICK_O2X_BUTTON = " "
        const val CLICK_O2X_CHANE_CONNECTION_NOTIF = " "
        const val CLICK_O2X_INSTALL_BUTTON = " "
        const val CLICK_OLY_CALL_CUSTOMER = "click::call::Button"
        const val CLICK_OLY_DOWNLOAD = " "
        const val CLICK_OLY_FORM_BUTTON = " "
        const val CLICK_OLY_REQUEST_BUTTON = " "
        const val CLICK_OLY_SUBSCRIBE_BUTTON = "click::subscribe::Button"
        const val CLICK_ONLY_YOU_PRIVILEGE = "click::dspriviledge::Button"
        const val CLICK_ONLY_YOU_PROMOTION_HIDE = " "
        const val CLICK_ONLY_YOU_PROMOTION_MORE = " "
        const val CLICK_ONLY_YOU_RENT = "click::dsrent::Button"
        const val CLICK_OPTIN_GA = " "
        const val CLICK_PHONE = " "
        const val CLICK_PHONE_BUTTON = " "
        const val CLICK_PLAY_BUTTON = " "
        const val CLICK_POPIN_2_CONTACT_SUPPORT = " "
        const val CLICK_POPIN_2_LATER = " "
        const val CLICK_POPIN_LATER = " "
        const val CLICK_POPIN_NEVERASK = " "
        const val CLICK_POPIN_NO = " "
        const val CLICK_POPIN_YES = " "
        const val CLICK_PREF_DEALER = " "
        const val CLICK_PRIVILEGE_BUTTON = " "
        const val CLICK_QUOTATION = " "
        const val CLICK_RACCESS_BUTTON = " "
        const val CLICK_RACCESS_DETAIL_BUTTON = " "
        const val CLICK_RATE = " "
        const val CLICK_REGISTER = " "
        const val CLICK_REMINDER_BUTTON = " "
        const val CLICK_RENT_BUTTON = " "
        const val CLICK_REQUEST = " "
        const val CLICK_RESEND_BUTTON = " "
        const val CLICK_RESET_BUTTON = " "
        const val CLICK_RETRY = " "
        const val CLICK_RETURN_BUTTON = " "
        const val CLICK_RLEV_BUTTON = " "
        const val CLICK_RLEV_DETAIL_BUTTON = " "
        const val CLICK_SAVE = " "
        const val CLICK_SCAN_VIN_BUTTON = " "
        const val CLICK_SECONDSTEP_BUTTON = " "
        const val CLICK_SECURE_CODE = " "
        const val CLICK_SEND = " "
        const val CLICK_SEND2NAV_CAR_CONNECT = " "
        const val CLICK_SEND2NAV_DELETE_LOCATION = " "
        const val CLICK_SEND2NAV_SELECT_LOCATION = " "
        const val CLICK_SEND2NAV_SHARE_LOCATION = " "
        const val CLICK_SEND_BUTTON = " "
        const val CLICK_SHARE_ICON = " "
        const val CLICK_SKIPANDCALL_BUTTON = " "
        const val CLICK_START_ACTIVATION_BUTTON = " "
        const val CLICK_STOP_CLIM = " "
        const val CLICK_SUBSCRIBE = " "
        const val CLICK_TECHNICALCONTROL_UGC = " "
        const val CLICK_TMTS_BUTTON = " "
        const val CLICK_TMTS_DETAIL_BUTTON = " "
        const val CLICK_TMTS_KNOW_MORE = " "
        const val CLICK_TRY_AGAIN_BUTTON = " "
        /**
         * CLICK_UNIT_VOLUME, SELECT_CONSOMPTION, SELECT_COST and SELECT_DISTANCE all sit under
         * "settings/units/", which is PageName.SETTINGS_UNITS's value plus a final segment.
         */
        const val CLICK_UNIT_VOLUME = "settings/units/volume"
        const val CLICK_VALET_BUTTON = " "
        const val CLICK_VALET_DELET = "click::Delete::Button"
        const val CLICK_VALET_FORM_BUTTON = " "
        const val CLICK_VALET_INFO_BUTTON = " "
        const val CLICK_VALET_MORE = "click::More::Button"
        const val CLICK_VALET_OPTION = "click::Option::Button"
        const val CLICK_VALIDATE_BUTTON = " "
        const val CLICK_VALIDATE_SECURE_CODE = " "
        const val CLICK_VALIDATION_BUTTON = " "
        const val CLICK_VALIDE_BUTTON = " "
        const val CLICK_ZAR_BUTTON = " "
        const val CLICK_ZAR_DETAIL_BUTTON = " "
        const val CLICK_thirdstep_STEPS_BUTTON = " "
        const val ERROR_MERGE_DIFFERENT_SOURCES = " "
        const val ERROR_MERGE_NOT_SUCCESSIVE = " "
        const val ERROR_MERGE_ONLY_ONE = " "
        const val ERROR_MERGE_WITH_FILTER_CATEGORY = " "
        const val EVENT_BTA_CONNECTION = " "
        const val EVENT_CYCLING_CONNECTION = " "
        const val INPUT_ADD_CATEGORY = " "
        const val INPUT_FUEL_COST = " "
        const val INPUT_MILEAGE = "vehicle-page/mileage"
        const val NOTIFICATION_CLICK_FUEL_TYPE = " "
        const val NOTIFICATION_GENERATE_FUEL_LEVEL = " "
        const val NOTIFICATION_GENERATE_FUEL_PRICE = " "
        const val NOTIFICATION_GENERATE_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_GENERATE_NEW_TRIPS = " "
        const val NOTIFICATION_PROCESS_FUEL_LEVEL = " "
        const val NOTIFICATION_PROCESS_FUEL_PRICE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCE = " "
        const val NOTIFICATION_PROCESS_MAINTENANCEPERFORMED = " "
        const val NOTIFICATION_PROCESS_NEW_TRIPS = " "
        /**
         * The update popups and the rating popup share the "home/" prefix. POPIN_UPDATE_MYM and
         * POPIN_UPDATE_OS differ only in their last word.
         */
        const val POPIN_TIPS_UPDATE_MYM = "home/tip-update-mym"
        const val POPIN_UPDATE_MYM = "home/information-update-mym"
        const val POPIN_UPDATE_OS = "home/information-update-os"
        const val POP_IN_APP_RATING_ACTION = "home/in-app-rating"
        const val REDIRECTION_FORMS_ACCREGISTRATION = " "
        const val SCAN_MY_CAR_ACTION = " "
        const val SCAN_VIN_CLICK = " "
        const val SCAN_VIN_CLICK_HELP = " "
        const val SCAN_VIN_PICTURE_FAILED = " "
        const val SCAN_VIN_PICTURE_OK = " "
        const val SCAN_VIN_PICTURE_PICTURE = " "
        const val SELECT_ADD_VEHICLE = " "
        const val SELECT_CATEGORY = " "
        const val SELECT_CONSOMPTION = "settings/units/consumption"
        const val SELECT_COST = "settings/units/fuelprice"
        const val SELECT_DELETE = " "
        const val SELECT_DISTANCE = "settings/units/distance"
        const val SELECT_DURATION = " "
        const val SELECT_LANGUAGE = "onboarding"
        const val SELECT_MERGE = " "
        const val SELECT_PERIOD = " "
        const val SELECT_VEHICLE = " "
        const val SEND2NAV_POPIN_RENEWAL = "send2nav/popin-renewal"
        const val SHARE_SOCIAL_ACTION = " "
        const val SHARE_SOCIAL_ACTION_DELETE = " "
        const val SLIDE_BOTTOM_LOADER = " "
        const val SLIDE_TOP_LOADER = " "
        const val SMARTAPPS_CONNECTION = " "
        const val SMARTAPPS_NEWTRIPS = " "
        const val VEHICLE_VALIDATE_FUEL = " "

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByAction(tag: String): String {
            // Runs the same scan over EventAction's own fields. A name that exists only in another
            // object, such as "mode_cost", is not found here and comes back unchanged.
            var value = tag
            for (field in EventAction::class.java.fields) {
                if (tag.equals(field.name, true)) {
                    value = field.get(EventAction::class.java).toString()
                }
            }
            return value
        }
    }

    /**
     * Custom event names, resolved by getTagByCustomEvent. Values containing letters are
     * lower-case words joined by underscores, except UI_VEHICLE_PRIVACY_STATE, whose value is
     * camel-case.
     */
    object CustomEvent {
        const val ACTIVATE_DS_CLUB = "activate_ds_club"
        const val ADD_VIN = "add_vin"
        const val CONFIRM_EVENT_BOOKING = "confirm_event_booking"
        const val CREATE_ACCOUNT = "create_account"
        const val DELETE_VEHICLE = "delete_vehicle"
        const val FAVORITE_DEALER = "favorite_dealer"
        const val LOGIN = "login"
        const val LOGOUT = "logout"
        const val MAINTENANCE = " "
        /**
         * NOTIFICATION resolves to "notification_in_app", so the value is longer than the name it
         * is looked up by.
         */
        const val NOTIFICATION = "notification_in_app"
        const val OPEN_PHONE = "open_phone"
        /**
         * The stored value is "uiPricavyState", spelled as it stands and returned with its
         * capitals. getTagByCustomEvent("ui_vehicle_privacy_state") returns exactly that string.
         */
        const val UI_VEHICLE_PRIVACY_STATE = "uiPricavyState"

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByCustomEvent(tag: String): String {
            // Scans only CustomEvent's fields. "logout" resolves here to "logout", while
            // getTagByLabel("logout") resolves through EventLabel's own LOGOUT field instead.
            var value = tag
            for (field in CustomEvent::class.java.fields) {
                if (tag.equals(field.name, true)) {
                    value = field.get(CustomEvent::class.java).toString()
                }
            }
            return value
        }
    }

    /**
     * Callee values, resolved by getTagByCallee. CALL_BRAND holds "call_brand" with an underscore
     * and CLICK_CALL_US holds "call-brand" with a hyphen, so an equality test treats the two as
     * different strings.
     */
    object Callee {
        const val CALL_BRAND = "call_brand"
        const val CALL_CUSTOMER_CONTACT = "call-customer-contact"
        /**
         * The value spells "favorite" in full while the name reads FVORITE. Matching uses the name
         * as it stands, so "call_my_fvorite_dealer" resolves and "call_my_favorite_dealer" comes
         * back unchanged.
         */
        const val CALL_MY_FVORITE_DEALER = "call-favorite-dealer"
        const val CLICK_CALL_US = "call-brand"
        const val MAINTENANCE = " "

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByCallee(tag: String): String {
            // Runs the same seeded scan, restricted to Callee. For example,
            // getTagByCallee("CLICK_CALL_US") returns "call-brand".
            var value = tag
            for (field in Callee::class.java.fields) {
                if (tag.equals(field.name, true)) {
                    value = field.get(Callee::class.java).toString()
                }
            }
            return value
        }
    }

    object MessageType {
        const val MAINTENANCE = " "
        /**
         * Stores "maintenance-required-planned|unplanned" as one literal string. The lookup does
         * not split on |; it returns the whole text.
         */
        const val MAINTENANCE_NOTIFICATION = "maintenance-required-planned|unplanned"
        const val NO_VEHICLE_ADDED = "no-vehicle-preset"

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByMessageType(tag: String): String {
            // Scans only MessageType's fields. For example,
            // getTagByMessageType("no_vehicle_added") returns "no-vehicle-preset".
            var value = tag
            for (field in MessageType::class.java.fields) {
                if (tag.equals(field.name, true)) {
                    value = field.get(MessageType::class.java).toString()
                }
            }
            return value
        }
    }

    /**
     * Page names, resolved by getTagByName. Many values are slash-separated paths whose first
     * segment is an area, such as "settings/units" or "contact-assistance/assistance-map". Several
     * names share one path, so a path does not identify a single constant.
     */
    object PageName {
        const val ACCOUNT = " "
        const val ACCOUNT_ACTIVATION = " "
        const val ACCOUNT_ACTIVATION_SUCCESS = " "
        const val ACCOUNT_CHANGEEMAIL = " "
        const val ACCOUNT_CHANGEEMAIL_CONFIRMATION = " "
        const val ACCOUNT_CHANGEPASSWORD = " "
        const val ACCOUNT_CHANGEPASSWORD_CONFIRMATION = " "
        const val ACCOUNT_EDIT = " "
        const val ADD_VEHICLE = "add-vehicle"
        const val ADD_VEHICLE_SCAN_VIN = "add-vehicle/scan-vin"
        const val ADD_VEHICLE_VIN = "add-vehicle/confirmation"
        const val ADVISOR_REVIEW = " "
        const val AIR_CONDITIONER = "air-conditioner"
        /**
         * ALERT_DETAILS and MY_NOTIFICATIONS_ALERT_DETAIL hold the same path, and
         * MY_NOTIFICATIONS_ALERT_SKIP extends it with "/skip-form".
         */
        const val ALERT_DETAILS = "mynotifications/alert-details"
        /**
         * These three AMI_PLAY values repeat strings found in other objects.
         * "open-my-ami-play-dongle" and "open-my-ami-play" are EventLabel.LABEL_CLICK_MAGIC_BUTTON
         * and LABEL_SWITCH_DRIVE_MODE. "home/my-ami-play-presentation" is
         * EventAction.CLICK_BUY_AMI_PLAY.
         */
        const val AMI_PLAY_CLICK_MAGIC_BUTTON = "open-my-ami-play-dongle"
        const val AMI_PLAY_PRESENTATION_SCREEN = "home/my-ami-play-presentation"
        const val AMI_PLAY_SWITCH_DRIVE_MODE = "open-my-ami-play"
        const val APP_HOME = "home"
        const val APP_TUTO = " "
        const val BRAND_UNIVERSE = "brand-universe"
        /**
         * CHECKVIN and MY_MODERNIZATION_CAMPAIGNS both hold "mymodernizationcampaigns".
         */
        const val CHECKVIN = "mymodernizationcampaigns"
        /**
         * Here CLICK_CALL_US resolves to "open_phone", the same text as CustomEvent.OPEN_PHONE,
         * whereas Callee.CLICK_CALL_US resolves to "call-brand". So getTagByName("click_call_us")
         * and getTagByCallee("click_call_us") give different results for the same input.
         */
        const val CLICK_CALL_US = "open_phone"
        const val CLUB_OLY_MEMBER = "ds-services/club/oly-member"
        const val CLUB_OLY_NO_MEMBER = "ds-services/club/oly-non-member"
        const val CLUB_OLY_NO_MEMBER_ELIGIBILITY = "ds-services/club/oly-non-member/eligibility"
        const val CLUB_OLY_RENT = "ds-services/club/dsrent"
        const val CLUB_OLY_RENT_MEMBER = "ds-club/dsrent-member"
        const val CLUB_OLY_RENT_NO_MEMBER = "ds-club/dsrent-non-member"
        const val CLUB_OLY_VALET = "ds-services/club/dsvalet"
        const val CLUB_USER_MENU = "user-menu"
        const val CONNECTED_OBJECTS_ADD = " "
        const val CONNECTED_OBJECTS_DASHBOARD = " "
        const val CONNECTED_OBJECTS_PAIRING = " "
        const val CONNECTED_SERVICES = "services"
        const val CONNECTED_SERVICES_CODE_SECURE = " "
        const val CONNECTED_SERVICES_EBOUTIQUE = " "
        const val CONNECTED_SERVICES_SMARTAPPS_TUTO = " "
        /**
         * A pattern of bracketed |-alternatives, like E_REMOTE_CONTROL and
         * OPEN_CONNECTED_SERVICES_WEBVIEW. The lookup returns the characters as stored and does
         * not parse or expand them.
         */
        const val CONNECTED_SERVICE_DETAIL = "[services|my-services]/[driving-data|navco|zar|tmts[etense-rlev|rlev]"
        const val CONNECTION_CGU = " "
        const val CONNECTION_CGU_SHARE = "connection-cgu-share"
        const val CONTACT = "contact-assistance"
        const val CONTACT_ASSISTANCE = "contact-assistance/assistance"
        const val CONTACT_ASSISTANCE_CONFIRMATION = "contact-assistance/assistance-confirmation"
        const val CONTACT_ASSISTANCE_MAP = "contact-assistance/assistance-map"
        const val CONTACT_ASSISTANCE_SUMMARY = "contact-assistance/assistance-summary"
        const val CONTACT_FORM = "contact-assistance/contact-support/form-page"
        const val CONTACT_FORM_SUBMISSION = " "
        const val CONTACT_FORM_SUCCESS = "contact-assistance/contact-support/confirmation"
        const val DEALER_LOCATOR = "dealer-locator/search"
        const val DEALER_LOCATOR_DETAILS = "dealer-locator/detail"
        const val DEVIS_DEALER_LOCATOR = "quotation/dealer-locator-search"
        const val DRIVING_DATA = " "
        const val DRIVING_DATA_CATEGORIES = " "
        const val DRIVING_DATA_DETAILS = " "
        const val DRIVING_DATA_GRAPH = " "
        const val DRIVING_DATA_TRIPS = " "
        /**
         * These two booking paths begin with "/", unlike the other paths in this object. So they
         * do not equal "ds-club/booking-form" written without the slash, and a prefix test for
         * "ds-club" does not match them.
         */
        const val DS_BOOKING_CONFIRMATION = "/ds-club/booking-form/confirmation"
        const val DS_BOOKING_FORM = "/ds-club/booking-form"
        const val DS_CLUB = "ds-club"
        /**
         * The {{name_of_the_priviledge}} segment is literal text in the stored value.
         * getTagByName("ds_services") returns it with the braces still in place.
         */
        const val DS_SERVICES = "ds-club/priviledge/{{name_of_the_priviledge}}"
        const val DS_SERVICES_VALET_PARKING = "home"
        const val E_REMOTE_CONTROL = "[services|my-services]/[ivi|nac]-tutorial"
        const val HOME_FREE2MOVE_INSTALL = " "
        const val HOME_FREE2MOVE_SERVICES = " "
        const val HOME_IN_APP_RATING_PAGE = " "
        const val HOME_O2X_SOS = " "
        /**
         * HOME_REMOTELEV_CHARGE and O2X_HOME_POP_IN_IMPOSSIBLE_LOADING both resolve to "charge",
         * and HOME_REMOTELEV_CLIM repeats AIR_CONDITIONER's "air-conditioner".
         */
        const val HOME_REMOTELEV_CHARGE = "charge"
        const val HOME_REMOTELEV_CHARGING_TIPS = "charge/charging-board"
        const val HOME_REMOTELEV_CLIM = "air-conditioner"
        const val HUB_APPS = " "
        const val LOGIN = "login"
        const val MAINTENANCE = " "
        const val MAINTENANCE_ALERT_DETAIL = " "
        const val MAINTENANCE_CALENDER = "maintenance/calendar"
        const val MAINTENANCE_DETAIL = " "
        const val MAINTENANCE_PERFORM = " "
        const val MAINTENANCE_PERFORM_TAB = "maintenance/performed"
        const val MAINTENANCE_TODO = "maintenance/todo"
        const val MIRRORLINK_SMS = " "
        const val MOBILITY_PASS_V1 = " "
        const val MOBILITY_PASS_V2 = " "
        const val MYACCOUNT_CHANGE_NUMBER = " "
        const val MYACCOUNT_CHANGE_PIN = " "
        const val MYACCOUNT_CHANGE_PIN_CONFIRMATION = " "
        const val MYACCOUNT_DELETE_NUMBER = " "
        const val MYACCOUNT_DELETE_NUMBER_CONFIRMATION = " "
        const val MYACCOUNT_DELETE_NUMBER_FAILURE = " "
        const val MYACCOUNT_RESET = " "
        const val MYACCOUNT_RESET_CONFIRMATION = " "
        const val MY_MODERNIZATION_CAMPAIGNS = "mymodernizationcampaigns"
        const val MY_NOTIFICATIONS = "mynotifications"
        const val MY_NOTIFICATIONS_ALERT_APPOINTMENT = "mynotifications/appointment-details"
        const val MY_NOTIFICATIONS_ALERT_DETAIL = "mynotifications/alert-details"
        const val MY_NOTIFICATIONS_ALERT_SKIP = "mynotifications/alert-details/skip-form"
        const val MY_SERVICE_TAB = "my-services"
        const val NAVIGATION_ESHOP = " "
        const val NAVIGATION_SERVICES = "services"
        /**
         * NOTIFICATION_SETTING and SETTINGS_NOTIFICATIONS hold the same path,
         * "settings/notifications".
         */
        const val NOTIFICATION_SETTING = "settings/notifications"
        const val O2X_DEALER_LOCATOR_ATELIER_CITROEN = " "
        const val O2X_DEALER_LOCATOR_ATELIER_MY_AMI = " "
        const val O2X_DEALER_LOCATOR_FAVORITE_MY_AMI = " "
        const val O2X_DEALER_LOCATOR_FAVORITE_NOT_MY_AMI = " "
        const val O2X_HOME = " "
        const val O2X_HOME_DISCOVERY = " "
        const val O2X_HOME_ON_BOARDING = " "
        const val O2X_HOME_POP_IN_AMI_INACTIVITY = " "
        const val O2X_HOME_POP_IN_BLE_OR_GPS_OFF = " "
        const val O2X_HOME_POP_IN_FAILED_CNX = " "
        const val O2X_HOME_POP_IN_IMPOSSIBLE_LOADING = "charge"
        const val O2X_HOME_SUCCESS_FULL_CNX = " "
        const val O2X_HOME_TUTORIAL_CNX = " "
        const val O2X_HOME_TUTORIAL_CNX_DONGLE = " "
        const val O2X_HOME_TUTORIAL_CNX_POP_IN_FAILED_CNX = " "
        const val O2X_SERVICES = " "
        const val OFFERS = "offers"
        const val OLY_CONNECTED_SERVICES = "services/webview-sams-dspriviledge"
        const val OLY_CONNECTED_SERVICES_NAVCO = "services/webview-sams-navco"
        const val OLY_CONNECTED_SERVICES_RACCESS = "services/webview-sams-raccess"
        const val OLY_CONNECTED_SERVICES_RLEV = "services/webview-sams-rlev"
        const val OLY_CONNECTED_SERVICES_TMTS = "services/webview-sams-tmts"
        const val ONBOARDING = "onboarding"
        const val OPEN_CONNECTED_SERVICES_WEBVIEW = "services/webview-sams-[rlev|navco|zar|tmts|etense-rlev]"
        const val ORDER = " "
        const val OV_MAINTENANCE = " "
        const val PASSWORD_RESET = "password-reset"
        const val PASSWORD_RESET_SUCCESS = "password-reset-confirmation"
        const val POPIN_REPAIRER_AGREEMENT = "dealer-locator/detail/repairer-agreement"
        const val POP_IN_APP_RATING = "home"
        const val PRDV_AGENDA = " "
        const val PRDV_CONTACT = " "
        const val PRDV_DEALER_LOCATOR = "bol/dealer-locator-search"
        const val PRDV_INTERVENTION = " "
        const val PRDV_RECAP = " "
        const val PRDV_RECAP_VALET = "prdv/recap"
        const val PRDV_REMINDER = " "
        const val PRDV_REMINDER_EDIT_IMPOSSIBLE = " "
        const val PRDV_REMINDER_EDIT_INTERVENTION_DELETED = " "
        const val PRDV_REMINDER_EDIT_SUCCESS = " "
        const val PRDV_VALET = "prdv/dsvalet"
        const val PRDV_WEBVIEW = " "
        const val PREF_DEALER_LOCATOR = "dealer-locator/detail/preferred-dealer"
        const val QUOTATION_INTERVENTION = " "
        const val QUOTATION_REMINDER = " "
        const val QUOTATION_SAVE = " "
        const val QUOTATION_WEBVIEW = " "
        const val REGISTER_ACCOUNT = "register-account"
        const val REGISTER_ACCOUNT_SUCCESS = " "
        const val REMOTELEV = " "
        const val SCAN_MY_CAR_PAGE = " "
        const val SCAN_VIN_OPEN_CAMERA = "add-vehicle/scan-vin/camera"
        const val SELECT_LANGUAGE = "country-change"
        const val SEND2NAV = "send2nav"
        const val SEND2NAV_PRIVACY = " "
        const val SERVICES = "services"
        const val SERVICE_BANNER = " "
        const val SERVICE_DISCOVERY_BANNER = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS = " "
        const val SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_NO_CONTRAT = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_OTHERPHONE = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_STEP_1 = " "
        const val SERVICE_SUBSCRIPTION_REGISTER_PHONE_SUCESS = " "
        const val SERVICE_SUBSCRIPTION_SOFTWARE_INSTALL = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_ONBOARDING = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_1 = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_STEP_2 = " "
        const val SERVICE_SUBSCRIPTION_TRUST_NUMBER_SUCESS = " "
        const val SERVICE_SUBSCRIPTION_WITH_CONTRAT = " "
        const val SETTINGS = "settings"
        const val SETTINGS_AUDIENCE = "settings/audience"
        const val SETTINGS_DRIVING = "settings/driving"
        const val SETTINGS_NOTIFICATIONS = "settings/notifications"
        const val SETTINGS_UNITS = "settings/units"
        const val SET_MILEAGE = "vehicle-page"
        const val SHOW_DIMBO_DIALOG = " "
        const val SHOW_MAINTENANCE = " "
        const val SHOW_MAINTENANCE_INPDENDENT = " "
        const val SHOW_MAINTENANCE_MANUALLY = " "
        const val SHOW_MAINTENANCE_PSA = " "
        const val SHOW_TECHNICAL_CHECK_PERFORM = " "
        const val TECHNICAL_CHECK_DETAIL = " "
        /**
         * UNITY_DISTANCE and UNITY_VOLUME both resolve to "settings/units", the value of
         * SETTINGS_UNITS, so the two unit names share one page value.
         */
        const val UNITY_DISTANCE = "settings/units"
        const val UNITY_VOLUME = "settings/units"
        /**
         * These values keep their mixed case, "Mym" and "OS". Case is ignored only when matching
         * names; the lookups return values exactly as stored.
         */
        const val UPDATE_REQUIRED_MYM = "update-required/Mym"
        const val UPDATE_REQUIRED_OS = "update-required/OS"
        const val USER_MENU = "user-profile"
        const val VEHICLEPAGE = "vehicle-page"
        const val VEHICLEPAGE_CONTRACT = "vehicle-page/touch-screen"
        const val VEHICLEPAGE_DOCUMENTATION = "vehicle-page/vehicle-documentation"
        const val VEHICLEPAGE_DOCUMENTATION_APPS = " "
        const val VEHICLEPAGE_DOCUMENTATION_INDICATORS = " "
        const val VEHICLEPAGE_FINANCE_SERVICES = " "
        const val VERSIONING = " "
        const val VIDEOHELP_PLAYLIST = " "
        const val VIDEOHELP_PLAYLIST_DETAIL = " "
        const val VIDEOHELP_PLAYLIST_VIDEO = " "

        // Resolves a constant name (case-insensitive) to its value; unknown names are returned unchanged
        @Throws(IllegalAccessException::class)
        fun getTagByName(tag: String): String {
            // Runs the same scan over PageName's fields. Because many paths are shared, different
            // names such as "settings_units" and "unity_volume" both return "settings/units".
            var value = tag
            for (field in PageName::class.java.fields) {
                if (tag.equals(field.name, true)) {
                    value = field.get(PageName::class.java).toString()
                }
            }
            // Returns the page value or, for a name no field carries, the text passed in. The
            // @Throws annotation makes IllegalAccessException a checked exception for Java
            // callers, who must catch or declare it; Kotlin callers are not forced to.
            return value
        }
    }
}
