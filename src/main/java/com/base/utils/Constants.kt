/*
 * Holds compile-time values that the rest of the app reads by name: bundle and intent keys,
 * preference keys, analytics tag names, error and request codes, date patterns, URL pieces and
 * keystore settings. Nearly every entry is a const val, so its value is inlined into each caller
 * and a change takes effect only after callers are recompiled. VALET is a plain val, and
 * IS_FIRST_HIT and RESET_SESSION are mutable flags shared across the whole process. Several groups
 * are small Int or String sets that callers compare by value, so each member needs a value no
 * other member of its group uses.
 */
package com.base.utils

import android.security.keystore.KeyProperties

const val EMPTY = ""
/**
 * INTERVENTIONS, DATE, BOTH and NONE are one set of four selectors, 0 to 3; callers compare by
 * value, so a new member needs a number not yet used.
 */
const val INTERVENTIONS = 0
const val DATE = 1
const val BOTH = 2
const val NONE = 3
const val ORDER: String = "ORDER"
const val REGEX_URL: String =
    "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;\$()~_?\\+-=\\\\\\.&]*)"
const val NOTIFICATION_PRIVACY = "NOTIFICATION_PRIVACY"
/**
 * With SimpleDateFormat, MM is the month and mm would be minutes, so the letter case in this
 * pattern matters.
 */
const val DATE_FORMAT = "yyyy-MM-dd"
const val QUESTION_MARK = "?"
const val AFTER_SALES_SERVICES = "aftersales_services"
const val LATITUDE = "latitude"
const val LONGITUDE = "longitude"
const val LOCATION_PERMISSION_ERROR = 2340
const val BLUETOOTH_PERMISSION_DENIED_ERROR = 2341
const val GPS_CHECK_SETTING = 21639
const val DEALER_APPOINTMENT_BOOKING_SLOT_ERRORCODE = 123
/**
 * Mutable top-level state that every reader in the process shares; it is true again only when the
 * process starts anew, and any write changes what all later readers see. Java reaches it through a
 * getter and a setter on the file's class.
 */
var IS_FIRST_HIT = true
@JvmField
var RESET_SESSION = false

/**
 * Keys are case-sensitive strings, so "Country" here and "country" in TAG_COUNTRY are different
 * keys, while TAG_BRAND has the same text as BRAND.
 */
const val COUNTRY = "Country"
const val LANGUAGE = "Language"
const val REFRESH_DATA = "REFRESH_DATA"
const val IS_REFRESHING = "isRefreshData"
const val EXISTING_DEALER_DATE_FORMAT = "yyyy-MM-dd"
const val IS_MAGIC_BUTTON_ACTIVE = "IS_MAGIC_BUTTON_ACTIVE"
const val CONNECTED_SERVICES_ACTIVATED = "CONNECTED_SERVICES_ACTIVATED"
const val NO_CONNECTED_SERVICES = "NO_CONNECTED_SERVICES"

const val APPLICATION = "Application"
const val BRAND = "brand"
const val PIN_DIALOG_FRAGMENT_TAG = "pinDialogFragmentTag"
/**
 * The three PIN_CODE_ values after this key are distinct strings, each equal to its own name.
 */
const val PIN_CODE_TYPE = "PIN_CODE_TYPE"
const val PIN_CODE_CREATE = "PIN_CODE_CREATE"
const val PIN_CODE_RESET = "PIN_CODE_RESET"
const val PIN_CODE_EDIT = "PIN_CODE_EDIT"
const val ACTION = "action"
const val STATUS = "status"
/**
 * Four digits allow 10,000 codes, 0000 to 9999; a code such as 0042 keeps its leading zeros only
 * when held as text.
 */
const val PIN_DIGIT_COUNT = 4
const val PIN_CODE = "PIN"

// Time
const val DIV_SECONDS = 60
/**
 * Together with DIV_SECONDS, DIV_DAYS, DIV_WEEK and DIV_MONTH, these are the steps of a
 * seconds-to-years ladder: 86,400 seconds divided by 60, then 60, then 24 gives 1 day. DIV_WEEK
 * counts a month as exactly four weeks, the same span that TIME_4_WEEK holds.
 */
const val DIV_HOURS = 24
const val DIV_DAYS = 7
const val DIV_WEEK = 4
const val DIV_MONTH = 12
/**
 * This is an Int 1000, unlike TO_MILLISECONDS and ONE_SECOND_IN_MILLIS, which hold the same value
 * as Long.
 */
const val DIV_MILLISECONDS = 1000
/**
 * The L on the first factor makes every multiplication Long: 1000 × 60 × 60 × 24 × 7 × 4 =
 * 2,419,200,000 ms, above Int.MAX_VALUE (2,147,483,647), so with Int factors the product would
 * wrap to a negative number.
 */
const val TIME_4_WEEK = (1000L * 60 * 60 * 24 * 7 * 4)
/**
 * Being Long, it makes seconds × TO_MILLISECONDS a Long product: 3,000,000 s gives 3,000,000,000
 * ms, which Int arithmetic could not hold.
 */
const val TO_MILLISECONDS = 1000L

// Android keystore
const val ANDROID_KEYSTORE = "AndroidKeyStore"
/**
 * These three are the KeyProperties names for AES, GCM and no padding; joined with '/', they form
 * the Cipher transformation "AES/GCM/NoPadding". GCM handles data of any length, so no padding is
 * involved.
 */
const val ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
const val ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
/**
 * The keystore finds a key only by its exact alias, so a key created under one alias text cannot
 * be found under another.
 */
const val SECRET_KEY_ALIAS = "SecretKeyPinCodeAlias"
const val SHARED_PREFERENCES = "SharedPreferencesPinStore"
/**
 * GCM decryption needs the same IV that was used for encryption; the IV does not have to be
 * secret, but it cannot be derived again from the key.
 */
const val IV_KEY_DATA_STORE = "keyOfInitializationVectorToDecrypt"

const val BRAND_CITREON_ENGLISH = "CITROEN"
const val BRAND_OPEL = "OPEL"
const val BRAND_PEUGEOT = "PEUGEOT"
const val BRAND_VAUXHALL = "VAUXHALL"
/**
 * This differs from BRAND_CITREON_ENGLISH only by the diaeresis on the E, so String equality, even
 * ignoring case, matches just one of the two spellings.
 */
const val BRAND_CITROEN = "CITROËN"
const val BRAND_DS = "DS"

const val BRAND_CITROEN_AC = "AC"
const val BRAND_OPEL_OP = "OP"
const val BRAND_PEUGEOT_AP = "AP"
const val BRAND_VAUXHALL_VX = "VX"

const val CONSO_ON_NUMBER_OF_DAYS = 7
const val MAINTENANCE = "MAINTENANCE"
const val ACTIVATION_CODE = "activation code"
const val TIME_ONE_MIN = 60000

const val ICE_ENGINE = "ICE (petrol, diesel)"
const val PHEV_ENGINE = "PHEV (hybrid)"
const val BEV_ENGINE = "BEV (electric)"
const val AM_SERVICE_BASIC = "basic"
const val AM_TYPE_USERNAME = "username"

/**
 * A three-state Int from 0 to 2; the ds_ strings below form a separate set of values, not names
 * for these states.
 */
const val ONLY_YOU_NO_MEMBER = 0
const val ONLY_YOU_MEMBER = 1
const val ONLY_YOU_PENDING_CONFIRMATION = 2
const val ONLY_YOU_ONLY_YOU = "ds_only_you"
const val ONLY_YOU_PRIVILEGE = "ds_privilege"
const val ONLY_YOU_RENT = "ds_rent"
const val ONLY_YOU_VALET = "ds_valet"
const val ONLY_YOU_ASSISTANCE = "ds_assistance"
const val PRIVILEGE = "privilege"


// CATEGORY

const val CATEGORY_HEADER = 0
/**
 * CATEGORY_HEADER, CATEGORY_MAINTENANCE and CATEGORY_SECURITY are 0, 1 and 2 and are compared
 * directly, so two categories cannot share a number.
 */
const val CATEGORY_MAINTENANCE = 1
const val CATEGORY_SECURITY = 2

const val ERROR_LOCAL_DATA_NOT_AVAILABLE_LABEL = "LOCAL_DATA_NOT_AVAILABLE"

/**
 * This is negative, while every other numeric code in this file is positive, so it never equals
 * any of them; it goes with the label on the line above.
 */
const val ERROR_LOCAL_DATA_NOT_AVAILABLE_CODE = -1234567890
/**
 * Login state is held as the text "1" or "0", not as a number or Boolean, so checks compare
 * against these strings.
 */
const val LOGGED = "1"
const val NOT_LOGGED = "0"
const val ACCOUNT_BLOCKED = 14
const val ERROR_INVALIDATED_SECRET_KEY = 1995
const val ERROR_RESET_ALL_ENROLLMENT = 1999
const val ERROR_USER_NOT_ENROLLED = 1998
/**
 * This equals ERROR_RESET_ALL_ENROLLMENT (1999), so checking for either value also matches the
 * other, and in a when only the first of the two branches can run.
 */
const val ERROR_ASSOCIATION_ID = 1999
const val O2C_SERVICE_ALREADY_STARTED_ERROR = 2364

const val VERSION = "Version"

const val DEVICE_MODEL = "Device model"
const val BUILD_VERSION = "Build version"

const val NAVCO = "nav"
const val RACCESS = "raccess"
const val REMOTE_DEMO = "remote_demo"
const val TELEMAIN = "telemain"
const val REMOTEACCESS = "remoteaccess"
const val REMOTELEV = "remotelev"
const val SERVICESLIST = "serviceslist"
const val SERVICES = "Services"
/**
 * Joining service codes with this gives text such as "nav,raccess", which
 * split(SERVICES_DELIMITER) turns back into NAVCO and RACCESS; none of the codes above contains a
 * comma, so the round trip holds.
 */
const val SERVICES_DELIMITER = ","
const val O2X_DONGLE = "o2x_dongle"
const val MYAMI_PLAY = "myami_play"
const val NAC = "nac"
const val TMTS = "tmts"
const val SMARTAPPSV1 = "smartappsv1"

const val SMS_CODE_EXPIRED = 2306
const val SMS_CODE_INVALID = 2305
const val ERROR_NO_VEHICLE = 18583
const val SERVER_ERROR = 2204
/**
 * This, REQUEST_PERMISSION_CODE_READ_LOCATION, REQUEST_ENABLE_BT, GPS_CHECK_SETTING,
 * SUB_ACTIVITY_REQUEST_CODE and REQUEST_CODE are all distinct (1000, 1012, 17989, 21639, 1300,
 * 145) and all below 65536, the limit androidx FragmentActivity puts on request codes.
 */
const val REQUEST_PERMISSION_CODE_BLUETOOTH_ENABLED = 1000
const val REQUEST_PERMISSION_CODE_READ_LOCATION = 1012
const val REQUEST_ENABLE_BT = 17989
const val PROTOCOL_BTA2 = "BTA2"

// scan protocol
const val SUCCEEDED = "succeeded"
const val FAILED = "failed"
const val NOT_RETRIEVED = "notretrieved"
const val ERROR_WARRANTY_DATE = 108
const val ERROR_BAD_REQUEST = 400
const val RESULT = "result"
const val MODE = "mode"
const val SUCCESS = "success"
const val FAILURE = "failure"
const val VIN = "vin"
const val CREDENTIAL = "credential"
const val PROTOCOL_SCAN_V2 = "scanv2"
/**
 * MMM gives the locale's short month name, so the text depends on the Locale given to the
 * formatter, and parsing it back needs that same Locale.
 */
const val APPOINTMENT_DATE_FORMAT = "MMM dd, yyyy"

/**
 * Ends in url=, so the document address is appended as the last query value; any ? or & inside
 * that address is read as part of this outer URL unless percent-encoded.
 */
const val BASE_DOC_URL = "https://docs.google.com/gview?embedded=true&url="

/**
 * Android replaces a shown notification when another one is posted with the same id, so these four
 * ids, 2236, 134, 135 and 1350, are all different.
 */
const val NOTIFICATION_ID_MAINTENANCE = 2236
const val NOTIFICATION_ID_FUEL_LEVEL = 134
const val NOTIFICATION_ID_FUEL_PRICE = 135
const val NOTIFICATION_MAINTENANCE_HOUR = 10
const val NOTIFICATION_ID_NEW_TRIPS = 1350

/**
 * Each preference key's value equals its name, and two keys with the same text would read and
 * write one stored entry.
 */
const val PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED = "PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED"
const val PREF_TMTS_DISCOVER_BUTTON_CLICKED = "PREF_TMTS_DISCOVER_BUTTON_CLICKED"
const val PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED = "PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED"
const val PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED = "PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED"
const val PREF_VIDEOS_DISCOVER_BUTTON_CLICKED = "PREF_VIDEOS_DISCOVER_BUTTON_CLICKED"
const val PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED =
    "PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED"
const val PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED =
    "PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED"
const val PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED =
    "PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED"

const val PREF_NAC_DISCOVER_BUTTON_CLICKED = "PREF_NAC_DISCOVER_BUTTON_CLICKED"
const val PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED =
    "PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED"
const val PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED =
    "PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED"

/**
 * The trailing underscore makes this a prefix: "PREF_LAST_UPDATE_" + "ABC" yields a separate
 * preference key for each suffix.
 */
const val PREF_LAST_UPDATE = "PREF_LAST_UPDATE_"
/**
 * GET_CULTURE_PARAM starts with ?, while BRAND_PARAM and VERSION_PARAM start with &, so culture
 * comes first: base + "?culture=" + c + "&brand=" + b + "&version=" + v.
 */
const val BRAND_PARAM = "&brand="
const val VERSION_PARAM = "&version="
const val GET_CULTURE_PARAM = "?culture="
const val OPEN_PARENTHESIS = "("
const val CLOSE_PARENTHESIS = ")"

const val CODE = "code"
const val TYPE_AUDIO = "audio"
const val TYPE_IMAGE = "image"
const val TYPE_VIDEO = "video"
const val TYPE_PRIMARY = "primary"
const val TYPE_NAVCO = "NAVCO"
const val TYPE = "type"
/**
 * Uri.getScheme() returns the scheme without the colon, "file" or "content", which is the form
 * these two values take.
 */
const val URI_SCHEME_FILE = "file"
const val URI_SCHEME_CONTENT = "content"
const val PROTOCOL_SCAN = "scan"
const val PROTOCOL_CEA = "cea"
const val PROTOCOL_ALTRAN = "altran"
const val PROTOCOL_NAC = "NAC"
const val PROTOCOL_START = "start"
const val PROTOCOL_SMARTAPPS_V1 = "SMARTAPPS_V1"
const val PROTOCOL_SMARTAPPS_V2 = "SMARTAPPS_V2"
const val TRUST_PHONE_NAV_EXTRA = "TRUST_PHONE_NAV"

// ONLY_YOU CONSTANTS
const val ONLY_YOU_DS_SERVICE_VALET_PICK_UP_CODE = "1530"
const val ONLY_YOU_DS_SERVICE_VALET_DELIVERY_CODE = "1531"
const val ONLY_YOU_DS_SERVICE_VALET_PICK_UP_AND_DELIVERY_CODE = "1532"

// Re-initialise vehicule
const val ARG_REINITILISATION_CODE = "ARG_REINITILISATION_CODE"
const val LOGS = "logs"

// CGU fragment
const val CGU_ARG_TITLE = "arg_title"
const val CGU_ARG_URL = "arg_url"

// IMAGE PROFILE UPLOAD
const val UPLOAD_FILE_SIZE_ERROR = 413
const val ACCESS_REFUSED = 2308
/**
 * This equals ACCESS_REFUSED (2308), so one comparison against 2308 matches both names.
 */
const val ERROR_WRONG_PIN = 2308
const val PIN_WRONG_FORMAT_ERROR = 405
const val PIN_EMPTY_OR_NULL_ERROR = 404
const val PIN_INCORRECT_ERROR = 4
const val ERROR_PIN_BLOCKED = 2310
const val INVALID_PARAM = 2102
const val ONE_SECOND_IN_MILLIS = 1000L
/**
 * BULLET_SPACE is a bullet plus an ordinary space; ASCII_WHITE_SPACE is U+00A0, a no-break space
 * that text layout does not wrap at; TEXT_NO_DATA is an em dash.
 */
const val BULLET_SPACE = "\u2022 "
const val ASCII_WHITE_SPACE = "\u00A0"
const val NEW_LINE = "\n"
const val TEXT_NO_DATA = "\u2014"
/**
 * String.format(ONE_STRING_FORMAT, x) returns x's toString(), or "null" when x is null.
 */
const val ONE_STRING_FORMAT = "%s"

/**
 * Kilometres times this gives miles: 10 km × 0.6213712 = 6.213712 mi, and dividing miles by it
 * goes back. As a Float, it keeps about seven significant digits.
 */
const val ONE_KM_IN_MILE = 0.6213712f

const val TYPE_BTA = "bta"
const val CONTACT_FORM_NO_CARE = "non-care"
const val CONTACT_FORM_C1ST = "c1st"
const val CONTACT_FORM_IN_HOUSE = "non-care"
const val ERROR_API_INCOMPATIBLE = 1023

const val PLAY_HOME = 0
const val PLAY_NAVIGATION = 1
const val PLAY_MEDIA = 2
const val PLAY_PHONE = 3
const val PLAY_RADIO = 4
const val PLAY_PAGES = 5

const val TRUST_PHONE_EDIT = 2
const val ARG_ID_ICON = "ARG_ID_ICON"
const val ARG_ID_STRING = "ARG_ID_STRING"
const val TYPE_SERVICES = "services"
/**
 * "_data" is the MediaStore file-path column, and the three PATH_ values are the authorities of
 * the platform's media, external-storage and downloads document providers.
 */
const val URI_DATA_COLUMN = "_data"
const val PATH_MEDIA_DOCUMENTS = "com.android.providers.media.documents"
const val PATH_EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents"
const val PATH_DOWNLOAD_DOCUMENTS="com.android.providers.downloads.documents"
const val MIME_TYPE_PDF = "application/pdf"


const val ARG_TITLE = "ARG_TITLE"
const val ARG_MESSAGE = "ARG_MESSAGE"
const val ARGUMENT_KEY = "Argument_key"
const val SPACE = " "
const val DASH = "-"
const val UNDERSCORE = "_"
const val NA = "NA" // Not Available

const val ARG_POS = "ARG_POS"
const val EXTRA_OPERATIONS = "EXTRA_OPERATIONS"
const val EXTRA_IS_IN_EDITION = "EXTRA_IS_IN_EDITION"
const val EXTRA_PDV = "EXTRA_PDV"
const val EXTRA_MSG = "EXTRA_MSG"
const val EXTRA_DATE = "EXTRA_DATE"
const val EXTRA_UNIT = "EXTRA_UNIT"
const val EXTRA_COMMENT = "EXTRA_COMMENT"
const val EXTRA_FORFAITS = "EXTRA_FORFAITS"
const val EXTRA_VIN = "EXTRA_VIN_NOTIF"
const val EXTRA_DEALER_EXTRA_BO = "EXTRA_DEALER_EXTRA_BO"
const val EXTRA_DEALER_INTERVENTIONS = "EXTRA_DEALER_INTERVENTIONS"
const val EXTRA_COMING_FROM = "EXTRA_COMING_FROM"
const val EXTRA_TITLE = "EXTRA_TITLE"
const val EXTRA_VALUE = "EXTRA_VALUE"
const val EXTRA_SELECTION = "EXTRA_SELECTION"
const val EXTRA_SELECTION_INTERVENTION = "EXTRA_SELECTION_INTERVENTION"
const val EXTRA_IS_DEALER_PREFERRED = "EXTRA_IS_DEALER_PREFERRED"
const val EXTRA_DEALER_APPOINTMENT_ID = "EXTRA_DEALER_APPOINTMENT_ID"
const val EXTRA_APPOINTMENT = "EXTRA_APPOINTMENT"
const val EXTRA_CAN_EDIT = "EXTRA_CAN_EDIT"
const val EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED = "EXTRA_LIST_APPOINTMENT_STEP_ONE_SELECTED"
const val EXTRA_ISDEVIS = "EXTRA_ISDEVIS"
const val EXTRA_INTERVENTION_INITED = "EXTRA_INTERVENTION_INITED"

const val ERROR_CODE_BTA_NO_TRIPS = 141
const val ERROR_CODE_REMOVE_MAINTENANCE = 204

// PARTIAL INTERVENTIONS
const val EXTRA_BO = "EXTRA_BO"
const val EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT =
    "EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT"
const val EXTRA_INTERVENTIONS_NOT_EDITABLES = "EXTRA_INTERVENTIONS_NOT_EDITABLES"
const val EXTRA_HINT = "EXTRA_HINT"
const val EXTRA_ID_RDV_LEADS = "EXTRA_ID_RDV_LEADS"
const val SUB_ACTIVITY_REQUEST_CODE = 1300
const val ARG_ARRAY_ID_DRAWABLE = "ARG_ARRAY_ID_DRAWABLE"
const val ARG_ARRAY_ID_STRING = "ARG_ARRAY_ID_STRING"

const val ARG_DRAWABLE = "ARG_DRAWABLE"

const val DELETE_ACCOUNT_KEY = "DELETE_ACCOUNT_KEY"

const val ARG_ACTION_1 = "ARG_ACTION_1"
const val ARG_ACTION_2 = "ARG_ACTION_2"

const val REQUEST_CODE = 145

/**
 * These statuses are Strings, so they compare as text and sort as text, which puts "10" before
 * "3". SKIP_ALERT_STATUS and SKIP_ALERT_SUB_STATUS_REASON_2_VALUE both hold "4" but belong to
 * separate fields.
 */
const val SKIP_ALERT_SUB_STATUS_REASON_1_VALUE = "3"
const val SKIP_ALERT_SUB_STATUS_REASON_2_VALUE = "4"
const val SKIP_ALERT_SUB_STATUS_REASON_3_VALUE = "6"
const val SKIP_ALERT_SUB_STATUS_REASON_4_VALUE = "10"
const val SKIP_ALERT_STATUS = "4"
const val SKIP_ALERT_SUB_STATUS_REASON_OTHERS_VALUE = "5"
const val PROCESSED_ALERT_STATUS = "3"

const val COMMA = ","
const val PROFILE = "profile"
const val TIMELINE_REMINDER = "TIMELINE_REMINDER"
const val HOME_REMINDER = "HOME_REMINDER"
const val MONITORING = "monitoring"

const val FALSE = "FALSE"
const val ALERT_NEW_TXT_VALUE = "New"
const val ALERT_OLD_TXT_VALUE = "Old"
const val ALERT_ID = "ALERT_ID"
const val IS_ALERT_STATUS_UNREAD = 0
const val IS_ALERT_STATUS_READ = 1

const val PERIOD = "."
const val FORWARD_SLASH = "/"

const val FLAG_TAB_INFO_VEHICLE = "FLAG_TAB_INFO_VEHICLE"
const val FLAG_TAB_HOME_FUEL_LEVEL = "FLAG_TAB_HOME_FUEL_LEVEL"
const val FLAG_TAB_CARINFO_FUEL_PRICE = "FLAG_TAB_CARINFO_FUEL_PRICE"
const val FLAG_TAB_MAINTENANCE = "FLAG_TAB_MAINTENANCE"
const val FLAG_TAB_TRIPS = "FLAG_TAB_TRIPS"

const val FUEL_LEVEL_LOW = 15f
const val FLAG_GOTO_NAVCO = "FLAG_GOTO_NAVCO"
const val ERROR = "error"

const val TAGGING_FILE_NAME = "gtmTags"
const val TAGGING_FILE_TYPE_TXT = "TXT"
const val TAGGING_FILE_TYPE_CSV = "CSV"
const val TAGGING_PATH = "Tag"
const val FORBIDDEN_OPERATION = 2317
const val KEY_WEB_TITLE = "key_web_title"
const val KEY_WEB_URL_TO_LOAD = "key_web_url_to_load"
const val ACTION_TYPE = "actionType"
const val FLAG_TAB_MAINTENANCE_CHANGE_KEY = "FLAG_TAB_MAINTENANCE_CHANGE_KEY"

/**
 * This filter set starts at 1 rather than 0, so its values are not zero-based list positions.
 */
const val FILTER_TYPE_ALL = 1
const val FILTER_TYPE_NOT_READ = 2
const val FILTER_TYPE_SECURITY = 3
const val FILTER_TYPE_MAINTENANCE = 4


const val UTM_SOURCE_PARAM = "utm_source"
const val UTM_SOURCE_VALUE = "mymarque"
const val UTM_MEDIUM_PARAM = "utm_medium"
const val UTM_MEDIUM_VALUE = "app"
const val EXTRA_SKIP_STEP_SELECT_OPERATIONS = "EXTRA_SKIP_STEP_SELECT_OPERATIONS"
const val EXTRA_SKIP_STEP_DEALER_LOCATOR = "EXTRA_SKIP_STEP_DEALER_LOCATOR"

const val MIME_TYPE_APPLICATION_JSON = "application/json"

const val ERROR_NEED_BASIC_AUTH = 2301
/**
 * Starts with ? and so opens a query string, while REDIRECT_URL's leading & adds to one that
 * already exists.
 */
const val TOKEN_ID = "?jwt="
const val REMOTE_ACCESS_NOTIFICATION_CHANNEL_ID = "REMOTE_ACCESS_CHANNEL"
const val MIME_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream"
const val MIME_TYPE_APPLICATION_X_STREAM = "application/x-stream"

const val DISTANCE_KM_UNIT = "km"
const val DISTANCE_MI_UNIT = "mi"

const val PICKUP = "p"
const val PICKUP_AND_DELIVERY = "pad"
const val DELIVERY = "d"

/**
 * A prefix, not a full MIME type: startsWith(MIME_TYPE_CUSTOM_APPLICATION) is true for
 * application/pdf, application/json and both stream types above.
 */
const val MIME_TYPE_CUSTOM_APPLICATION = "application/"
const val MIME_TYPE_TEXT_CVS = "text/csv"
/**
 * These are Char constants, so they are compared with a character such as code[0]; in Kotlin, '1'
 * == "1" does not compile.
 */
const val PARTICULAR_VEHICULE_LCDV_CODE = '1'
const val UTILITY_VEHICULE_LCDV_CODE = '2'

const val IMAGE_PATTERN = "car_lcdv_"

const val STATUS_PRIVATE_FULL = "Full"
const val UVS_STATUS_ALL = "All"

/**
 * Not const, so it compiles to a static field behind a getter, which Java sees as getVALET(); its
 * value is not inlined, and it cannot appear in an annotation argument.
 */
val VALET = "VALET"

/**
 * Prefix for a tel: URI, as in Uri.parse("tel:" + number).
 */
const val TEL_COLON_PREFIX = "tel:"

const val ALERT_OBJ = "ALERT_OBJ"

const val ARG_TIME = "ARG_TIME"

const val REQUEST_GET_OPERATIONS = "getOperations"

const val TAG_PAGE_NAME = "pageName"
const val TAG_SCREEN_NAME = "screen_name"
const val TAG_UI_DEALER_SITE = "uiEDealerSiteGeo"
const val TAG_UAID = "uaID"
const val TAG_UI_USER = "uiUser"
const val TAG_UI_GENDER = "uiGender"
const val TAG_UI_LOGGED = "uiLogged"
const val TAG_UI_DEALER_ID = "uiEDealerID"
const val TAG_UI_DEALER_ID_LOCAL = "uiEDealerIDLocal"
const val TAG_UI_VEHICLE_ENGINE = "uiVehicleEngineType"

const val TAG_UI_VEHICLE_MODEL = "uiVehicleModelBodystyle"
const val TAG_UI_VEHICLE_MODEL_LABEL = "uiVehicleModelBodystyleLabel"
const val TAG_UI_VEHICLE_PRIVACY_STATE = "uiVehiclePrivacyState"
const val TAG_VIRTUAL_SCREEN_NAME = "virtual_screen_name"
const val TAG_SCREEN_CLASS = "screen_class"

const val TAG_SITE_OWNER = "site_owner"
const val TAG_SITE_CATEGORY = "site_category"
const val TAG_UI_VEHICLE_CONNECTED_STATE = "uiVehicleConnectionState"
const val TAG_SITE_FAMILY = "siteFamily"
const val TAG_SITE_TARGET = "siteTarget"
const val TAG_SITE_TYPE_LEVEL1 = "siteTypeLevel1"
const val TAG_SITE_TYPE_LEVEL2 = "siteTypeLevel2"
const val TAG_COUNTRY = "country"
const val TAG_LANGUAGE = "language"
const val TAG_BRAND = "brand"
const val TAG_CALLEE = "callee"
const val TAG_CLICK_NAME = "click_name"
const val TAG_DATE = "date"
const val TAG_EVENT = "event"
const val TAG_EVENT_ACTION = "event_action"
const val TAG_EVENT_CATEGORY = "event_category"
const val TAG_EVENT_LABEL = "event_label"
const val TAG_MESSAGE_TYPE = "message_type"
const val TAG_FRAGMENT_CONTACT_O2X = "ContactO2XFragment"
const val TAG_FRAGMENT_MY_AMI_PLAY_BUTTON = "MyAMIPlayButtonFragment"
const val TAG_FRAGMENT_REMINDER = "ReminderFragment"

const val OPEN_SCREEN_EVENT = "OpenScreenEvent"
const val OPEN_CLICK_EVENT = "ClickEvent"
const val CLICK_EVENT_NAME = "click"
const val OPEN_CUSTOM_EVENT = "CustomEvent"

/**
 * Begins with a slash, so appending it to a base that already ends in / gives a double slash.
 */
const val CMS_PATH="/cms"

//DIMBO
const val DIMBO_TYPE = "DIMBO"

const val COLON = ":"
const val ENVIRONMENT = "environment"

const val PREPROD = "preprod"
const val PROD = "prod"
const val RELEASE = "release"

const val EXTRA_PACKAGE_ADDED = "EXTRA_PACKAGE_ADDED"

const val PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED = "PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED"
const val PREF_RACCESS_DISCOVER_BUTTON_CLICKED = "PREF_RACCESS_DISCOVER_BUTTON_CLICKED"
const val PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED = "PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED"
const val DIMBO = "dimbo"
const val DIMBO_LEAD = "dimbo_lead"
const val DIMBO_DISCOVER = "dimbo_discover"


const val RLEV = "rlev"
const val EXTRA_OTHER_PACKAGE_ADDED = "EXTRA_OTHER_PACKAGE_ADDED"
const val SOURCE_O2X = "o2x"
const val DIV_MINUTES = 60

const val ZAR = "zar"
/**
 * Counted in minutes: 60 × TIME_ONE_MIN gives 3,600,000 ms.
 */
const val SHOW_LAST_MILE_GUIDANCE_DURING_MIN = 60

const val COUNTRY_IL="IL"

const val USER_ACCOUNT_WEBVIEW_CANCELED = 2000
const val USER_ACCOUNT_WEBVIEW_BACK_PRESSED = 2368
const val OLB_CREATION = "OLB_CREATION"

const val OLY_NO_MEMBER = "oly_no_member"
const val OLY_MEMBER = "oly_member"
const val OLY_OPEN_SCREEN_EVENT = "oly_member"
const val OLY_CLICK_EVENT = "oly_member"
const val FROM_LIST = "L"
const val WEB = "WEB"
const val EXTRA_DEALER_PACKAGES = "EXTRA_DEALER_PACKAGES"

const val VIEW_TYPE_PRECOND_STATE = 0
const val VIEW_TYPE_PRECOND_NO_SCHEDULE = 1
const val VIEW_TYPE_PRECOND_SHEDULE_HEADER = 2
const val VIEW_TYPE_PRECOND_SCHEDULE_ITEM = 3

/**
 * Both are Long milliseconds: the 60,000 ms timeout is twelve times the 5,000 ms delay.
 */
const val SMARTAPPS_TIMEOUT = 60000L
const val SMARTAPPS_DELAY = 5000L
const val SMARTAPPS_CONNECTED = "done"

const val ADDRESS = "address"
const val ARG_ENROLLMENT_ANOTHER_PHONE = "ARG_ENROLLMENT_ANOTHER_PHONE"
const val ARG_FROM_RESET = "ARG_FROM_RESET"
const val ARG_HIDE_STEPPER = "ARG_HIDE_STEPPER"
const val ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER"

const val VIDEOS = "videos"
const val SKIP_ALERT_BUNDLE_OBJ_ALERT_ID = "SKIP_ALERT_BUNDLE_OBJ_ALERT_ID"
const val SKIP_ALERT_BUNDLE_OBJ_CATEGORY = "SKIP_ALERT_BUNDLE_OBJ_CATEGORY"
const val SKIP_ALERT_BUNDLE_OBJ_TITLE = "SKIP_ALERT_BUNDLE_OBJ_TITLE"
const val SKIP_ALERT_BUNDLE_OBJ_TIME_PASSED = "SKIP_ALERT_BUNDLE_OBJ_TIME_PASSED"

const val SKIP_ALERT_SUCCESS_UPDATED = "UPDATED"

const val KEY_FRAGMENT_KUANTIC = "key_fragment_kuantic"
const val KEY_FRAGMENT_TYPE = "key_fragment_type"

const val SHOW_AMI_SDK_PAGE = "show::Page"
const val SHOW_AMI_SDK_RADIO_LISTENING = "time::StopListening"
const val SHOW_AMI_SDK_RADIO_STOP_LISTENING = "stop-listening"

const val ARG_PAGER_COUNT = "ARG_PAGER_COUNT"

const val IS_EDITING_MODE = "IS_EDITING_MODE"

const val EXTRA_REDIRECT_TO="EXTRA_REDIRECT_TO"
const val REDIRECT_URL = "&url="
const val REDIRECTION_OLB = "REDIRECTION_OLB"

const val CONNECTED_SERVICES = "connected_services"

const val SHORT_MODEL_ROCKS_E = "Rocks-e"
const val SHORT_MODEL_AMI = "AMI"

const val EXTRA_MAINTENANCE_STEP = "EXTRA_MAINTENANCE_STEP"

const val  EXTRA_IS_FROM_OLB_FLOW="EXTRA_IS_FROM_OLB_FLOW"
const val EXTRA_ALERT_MODEL = "EXTRA_ALERT_MODEL"
const val EXTRA_ALERT_CODES = "EXTRA_ALERT_CODES"
const val EXTRA_ALERT_CATEGORY = "EXTRA_ALERT_CATEGORY"

const val EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION"
const val EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID"

/**
 * Same value as BLUETOOTH_PERMISSION_DENIED_ERROR (2341), so one comparison against 2341 matches
 * both names.
 */
const val O2C_BLUETOOTH_OR_GPS_DISABLED_ERROR = 2341

const val EXTRA_AGENDA="EXTRA_AGENDA"

const val SCREEN_TYPE = "SCREEN_TYPE"
/**
 * A saved-state key; saving and restoring have to use this same text, or the restore finds
 * nothing.
 */
const val SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "EXPANDED"

/**
 * Unlike the rest of the file, these two have lower camel case names, but they are still
 * compile-time Int constants, 1 and 3.
 */
const val lastGoup = 1
const val minGroupCount = 3
