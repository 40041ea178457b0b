/*
 * Stores and reads the app's feature flags, service URLs, per-vehicle UI flags and login tokens in
 * the default SharedPreferences of the context passed to the first getInstance call. One shared
 * instance holds that preferences object, and getInstance creates it on first use under a class
 * lock. setSettingBO is the main writer: it copies one settings object into many typed keys
 * through a single editor, and most getters read those keys back with a fixed default when the key
 * is absent. Other keys are written by individual setters, often with a vehicle VIN appended to a
 * prefix, and lists or objects are kept as Gson JSON strings that are decoded on each read. Most
 * writes use apply, while the two token setters use commit inside a lock on this instance.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.base.data.datasources.boModels.AssistanceRsaStatus;
import com.base.data.datasources.boModels.AssistanceRsaType;
import com.base.data.datasources.boModels.OnlyYouParams;
import com.base.data.datasources.boModels.PromotedServices;
import com.base.data.datasources.boModels.SettingsBO;
import com.base.utils.AppUtils;
import com.base.utils.UtilsKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldeto.bouser.mym.bo.PromotedService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.ChargeLocatorServiceParam;
import com.peldeto.mym.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class SharedPreferencesHelper {

    /**
     * The string values of these key constants name data already saved on devices, so changing a
     * value makes the stored data unreachable and the getter falls back to its default. Constants
     * ending in "_" or called PREFIX are prefixes that get a VIN or other suffix appended.
     */
    private static final String PREF_DISABLE_DIMBO_CONGRATS = "disable_dimbo_congrats";
    /**
     * Prefix of a per-vehicle key: isShownDestination and setShownDestination append the car's VIN
     * to this value.
     */
    private final String SHOWN_STORED_DESTINATION = "SHWON_STORED_DESTINATION";
    private static final String PREF_RECALL_CAMPAIGNS_ENABLE = "recall_campaigns.enable";
    private static final String PREF_SAMS_NAVCO_URL_ENABLE = "sams.navco.url.enable";
    private static final String PREF_SAMS_ZAR_URL_ENABLE = "sams.zar.url.enable";
    private static final String PREF_EBOUTIQUE_ENABLE = "eboutique.enable";
    private static final String PREF_SAMS_ZAR_URL = "sams.zar.url";
    private static final String PREF_SAMS_NAVCO_URL = "sams.navco.url";
    private static final String PREF_SAMS_MYACCOUNT_URL = "ws_sams_myaccount.url";
    private static final String PREF_SAMS_TMTS_URL_ENABLE = "sams.tmts.url.enable";
    private static final String PREF_SAMS_TMTS_URL = "sams.tmts.url";
    private static final String PREF_SAMS_TMTS_IN_WEBVIEW = "sams.tmts.in_webview";
    private static final String PREF_SAMS_REMOTE_LEV_URL = "lev.souscription.url";
    private static final String PREF_SAMS_PAYMENT_METHOD_ENABLE = "sams.payment_method.enable";
    private static final String PREF_SAMS_PAYMENT_METHOD_URL = "sams.payment_method.url";
    private static final String PREF_EBOUTIQUE_CONNECTPACK_URL = "eboutique.connectpacks_url";
    private static final String PREF_EBOUTIQUE_NAVCO_URL = "eboutique.navco_url";
    private static final String PREF_SSO_URL = "sso_url";
    private static final String PREF_MISTER_AUTO_URL_KEY = "MISTER_AUTO_URL_KEY";
    private static final String PREF_REMOTE_LEV_ENABLE = "remotelev.enable";
    private static final String PREF_SAMS_ENABLE = "sams.enable";
    private static final String PREF_SAMS_NAVCO_IN_WEBVIEW = "sams.navco.in_webview";
    private static final String PREF_SAMS_REMOTELEV_IN_WEBVIEW = "sams.remotelev.in_webview";
    private static final String PREF_ASSISTANCE_BRAND_PHONE = "assistance.brand.phone";
    private static final String PREF_ASSISTANCE_RSA_ENABLE = "assistance.rsa.enable";
    private static final String PREF_ASSISTANCE_RSA_PHONE = "assistance.rsa.phone";
    private static final String PREF_ASSISTANCE_RSA_TYPE = "assistance.rsa.type";
    private static final String PREF_ASSISTANCE_RSA_STATUS = "assistance.rsa.status";
    private static final String PREF_CONTRACT_FINANCE = "financeContract.finance_url";
    private static final String PREF_CONTRACT_INSURANCE = "financeContract.assurance_url";
    private static final String PREF_PROMOTED_SERVICES = "promoted_services";
    private static final String PREF_CONTACT_FORM = "PREF_CONTACT_FORM";
    private static final String PREF_SEND_TO_NAV_ENABLE = "PREF_SEND_TO_NAV_ENABLE";
    private static final String PREF_FIND_MY_CAR_ENABLE = "findmycar.enable";
    private static final String PREF_SMART_APPS_ENABLE ="smartapps.enable";
    private static final String PREF_MYM_TOKEN = "PREF_TOKEN_V2";
    private static final String PREF_DEALER_LOCATOR_ENABLE = "dealer_locator.enable";
    private static final String PREF_CHARGING_TIPS_FAQ_ENABLE = "charging_tips_faq.enable";
    private static final String PREF_DIMBO_ENABLE = "dimbo.enable";
    private static final String PREF_DIMBO_WEBVIEW_ENABLE = "dimbo_webview.enable";
    private final String PREF_O2X_KEY = "O2X_KEY";
    /**
     * Prefixes for per-VIN O2X flags; for example, VIN "V1" gives the key
     * "PREF_O2C_PREFIX_INACTIVITY_V1". Both getters default to true, so a dialog counts as
     * showable until a setter stores false.
     */
    private static final String PREF_O2X_PREFIX_INACTIVITY_VIN = "PREF_O2C_PREFIX_INACTIVITY_";
    private static final String PREF_O2X_PREFIX_ON_BOARDING_VIN = "PREF_O2C_PREFIX_ON_BOARDING_";
    private final String PREF_O2X_SERVICE_ENABLE_KEY = "O2X_SERVICE_ENABLE_KEY";
    private final String PREF_O2X_SERVICE_URL_KEY = "O2X_SERVICE_URL_KEY";
    private final String PREF_O2X_MAINTENANCE_ENABLE_KEY = "O2X_MAINTENANCE_ENABLE_KEY";
    private final String PREF_O2X_MAINTENANCE_URL_KEY = "O2X_MAINTENANCE_URL_KEY";
    private final String PREF_O2X_BOUTIQUE_ENABLE_KEY = "O2X_BOUTIQUE_ENABLE_KEY";
    private final String PREF_O2X_BOUTIQUE_URL_KEY = "O2X_BOUTIQUE_URL_KEY";
    private final String PREF_O2X_SOS_KEY = "O2X_SOS_KEY";
    private final String PREF_CHARGE_LOCATOR_ONBOARDING_IS_ALREADY_DISPLAYED = "CHARGE_LOCATOR_ONBOARDING_IS_ALREADY_DISPLAYED";
    private final String PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION= "PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION";
    private static final String PREF_MOBILITY_PASS_V2_ENABLE = "mobility.pass.enable";
    private static final String PREF_MOBILITY_PASS_V2_URL = "mobility.pass.url";
    private final String PREF_BRAND_UPDATE_ENABLE = "BRAND_UPDATE_ENABLE";
    private final String PREF_BRAND_UPDATE_WINDOWS_URL = "BRAND_UPDATE_WINDOWS_URL";
    private final String PREF_BRAND_UPDATE_MAC_URL = "BRAND_UPDATE_MAC_URL";
    private final String PREF_COOKIE_POLICY_URL = "COOKIE_POLICY_URL";
    private final String PREF_PRIVACY_POLICY_URL = "PRIVACY_POLICY_URL";
    private static final String PREF_FULL_DIGITAL = "PREF_FULL_DIGITAL";
    private final String PREF_FIRST_TIME_PRECOND_FLAG_KEY = "FIRST_TIME_PRECOND";
    private final String PREF_UPDATE_CGU = "UPDATE_CGU";
    private final String PREF_CULTURE_SAVED_UPDATE_NEEDED = "PREF_CULTURE_SAVED_UPDATE_NEEDED";
    private static final String PREF_RATE_APP_FIRST_VIEW_DATE ="PREF_RATE_APP_FIRST_VIEW_DATE";
    private static final String PREF_RATE_APP_COUNT_VIEWS ="PREF_RATE_APP_COUNT_VIEWS";
    private static final String PREF_FUEL_PRICE_DATA ="PREF_FUEL_PRICE_DATA";
    private static final String PREF_POPUP_LIKE_APP_COUNTER ="PREF_POPUP_LIKE_APP_COUNTER";
    private static final String PREF_POPUP_LIKE_APP_IGNORE ="PREF_POPUP_LIKE_APP_IGNORE";
    /**
     * Prefixes for per-VIN timestamps in milliseconds, written with the current time when a bubble
     * is closed and read back as a Date, or null when the key is absent.
     */
    private static final String PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE ="PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_";
    private static final String PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER ="PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER_";
    private static final String PREF_NOTIFICATION_BUBBLE_SERVICESLIST ="PREF_NOTIFICATION_BUBBLE_SERVICESLIST";
    private static final String PREF_NOTIFICATION_BUBBLE_VIDEOS ="PREF_NOTIFICATION_BUBBLE_VIDEOS";
    private static final String PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER ="PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER";
    private static final String PREF_SETTINGS_UPDATE_BO = "PREF_SETTINGS_UPDATE_BO";
    private final String PREF_LAST_UPDATE_REQUEST_RELOAD_DATA = "PREF_LAST_UPDATE_REQUEST_RELOAD_DATA";
    /**
     * Per-VIN prefixes for the last trips and alerts fetch times; a VIN with no stored value reads
     * as 0.
     */
    private static final String PREF_LAST_BTA_TRIPS_FETCH_TIME = "PREF_LAST_BTA_TRIPS_FETCH_TIME_";
    private static final String PREF_LAST_BTA_ALERTS_FETCH_TIME = "PREF_LAST_BTA_ALERTS_FETCH_TIME_";
    private static final String PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER = "PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER";
    private static final String PREF_COMPLETE_MAINTENANCE_CALL = "PREF_COMPLETE_MAINTENANCE_CALL";
    private static final String PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER = "PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER";
    private static final String PREF_PARTIAL_MAINTENANCE_CALL = "PREF_PARTIAL_MAINTENANCE_CALL";
    private final String PREF_MAINTENANCE_CURRENT_TAB = "PREF_MAINTENANCE_CURRENT_TAB";
    private final String PREF_VERSION_CODE = "PREF_VERSION_CODE";
    private final String PREF_ISUPGRADED = "PREF_ISUPGRADED";
    private final String PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID = "PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID";
    private static final String PREF_TIME_LINE_TODO = "PREF_TIME_LINE_TODO";
    private static final String PREF_TIME_LINE_PERFORMED = "PREF_TIME_LINE_PERFORMED";
    private static final String PREF_MILEAGE_UPDATE = "PREF_MILEAGE_UPDATE";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_INFO = "PREF_SCAN_MY_CAR_VEHICLE_INFO";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_UPDATE = "PREF_SCAN_MY_CAR_VEHICLE_UPDATE";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION = "PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD = "PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD";
    private static final String PREF_SCAN_MY_CAR_VEHICLE_ADDED = "PREF_SCAN_MY_CAR_VEHICLE_ADDED";
    private final String PREF_LCV_LANTERA = "PREF_LCV_LANTERA";
    private final String PREF_PRDV_PARAMS = "PREF_PRDV_PARAMS";
    private final String PREF_PRDV_URL ="PREF_PRDV_URL";
    private final String PREF_PRDV_TYPE ="PREF_PRDV_TYPE";
    private final String PREF_OCR_AWS ="PREF_OCR_AWS";
    private final String LAST_LRR_JSON_RESPONSE = "LAST_LRR_JSON_RESPONSE";
    private final String PREF_APP_SALESFORCE_SFID = "PREF_APP_SALESFORCE_SFID";
    private final String PREF_CHARGE_LOCATOR_SERVICE_ENABLE = "PREF_CHARGE_LOCATOR_SERVICE_ENABLE";
    private final String PREF_CHARGE_LOCATOR_SERVICE_URL = "PREF_CHARGE_LOCATOR_SERVICE_URL";
    private final String PREF_CHARGE_LOCATOR_SERVICE_ICON = "PREF_CHARGE_LOCATOR_SERVICE_ICON";
    private final String PREF_CHARGE_LOCATOR_SERVICE_APP_NAME = "PREF_CHARGE_LOCATOR_SERVICE_APP_NAME";
    private final String PREF_CHARGE_LOCATOR_SERVICE_APP_ID = "PREF_CHARGE_LOCATOR_SERVICE_APP_ID";
    private final String PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME = "PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME";
    private final String PREF_CUSTOMERHELP_ENABLE = "PREF_CUSTOMERHELP_ENABLE";
    private final String PREF_CUSTOMERHELP_FAQ = "PREF_CUSTOMERHELP_FAQ";
    private final String PREF_CUSTOMERHELP_TEL = "PREF_CUSTOMERHELP_TEL";
    private final String PREF_CUSTOMERHELP_EMAIL = "PREF_CUSTOMERHELP_EMAIL";
    private final String PREF_CLUBV2_ENABLE = "PREF_CLUBV2_ENABLE";
    private final String PREF_CLUBV2_URL = "PREF_CLUBV2_URL";
    private final String PREF_CLUBV2_CGU = "PREF_CLUBV2_CGU";
    private final String PREF_CLUBV2_UNSUBSCRIBE = "PREF_CLUBV2_UNSUBSCRIBE";
    private final String PREF_RENT_ENABLE = "PREF_RENT_ENABLE";
    private final String PREF_RENT_URL ="PREF_RENT_URL";
    private final String PREF_VALET_ENABLE = "PREF_VALET_ENABLE";
    private final String PREF_VALET_URL = "PREF_VALET_URL";
    private final String PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION = "PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION";
    private final String PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS = "PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS";
    private final String PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM = "PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM";
    private final String PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS = "PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS";
    private final String PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM = "PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM";
    private final String PREF_ALERT_LIST_VIEWED = "PREF_ALERT_LIST_VIEWED";
    private final String PREF_LAST_CLICKED_MARKER_FAVDEALER = "PREF_LAST_CLICKED_MARKER_FAVDEALER";
    private final String PREF_DIMBO_ALERT = "PREF_DIMBO_ALERT";
    private final String PREF_LAST_TIME_SHOWED_POP_UP = "PREF_LAST_TIME_SHOWED_POP_UP";
    private final String PREF_POP_UP_YES_CLICKED = "PREF_POP_UP_YES_CLICKED";
    private final String PREF_NEED_HOME_UI_UPDATE = "PREF_NEED_HOME_UI_UPDATE";
    private final String PREF_ONLY_YOU_MEMBER = "PREF_ONLY_YOU_MEMBER";
    private final String PREF_ONLY_YOU_PARAMS = "PREF_ONLY_YOU_PARAMS";
    private final String PREF_ONLY_YOU_PRESENTATION = "PREF_ONLY_YOU_PRESENTATION";
    private final String PREF_MAINTENANCE_DISPLAY_TYPE_VIN = "PREF_MAINTENANCE_DISPLAY_TYPE_VIN";
    private final String PREF_MILEAGE_UPDATE_ENABLE = "PREF_MILEAGE_UPDATE_ENABLE";
    private final String PREF_APP_HUB_ENABLE = "PREF_APP_HUB_ENABLE";
    private final String PREF_INFO_FUEL_ENABLE = "PREF_INFO_FUEL_ENABLE";
    private final String PREF_INFO_FUEL_URL = "PREF_INFO_FUEL_URL";
    private final String PREF_MAINTENANCE_ENABLE = "PREF_MAINTENANCE_ENABLE";
    private final String PREF_DRIVING_DATA_ENABLE = "PREF_DRIVING_DATA_ENABLE";
    private final String PREF_HIVEBRITE_URL = "PREF_HIVEBRITE_URL";
    private final String PREF_CGU_WEBVIEW = "PREF_CGU_WEBVIEW";
    private final String PREF_CGU_API_SUCCESS_FLAG = "PREF_CGU_API_SUCCESS_FLAG";
    private final String PREF_PLAYLISTVIDEO_ENABLE = "PREF_PLAYLISTVIDEO_ENABLE";
    private final String PREF_VOYANTS_ENABLE = "PREF_VOYANTS_ENABLE";
    private final String PREF_UNIVERS_ENABLE ="PREF_UNIVERS_ENABLE";
    private final String PREF_LORROVIA_APPID ="PREF_LORROVIA_APPID";
    private final String PREF_LORROVIA_FORMID ="PREF_LORROVIA_FORMID";
    private final String PREF_LORROVIA_ENABLE ="PREF_LORROVIA_ENABLE";
    /**
     * Prefix for Lorrovia event keys; setSettingBO appends each event name upper-cased, so the
     * fixed keys below only hold a value when an event with that upper-cased name arrived.
     */
    private final String PREF_LORROVIA_EVENTS_ ="PREF_LORROVIA_EVENTS_";
    private final String PREF_LORROVIA_EVENTS_HOME = "PREF_LORROVIA_EVENTS_HOME";
    private final String PREF_LORROVIA_EVENTS_DRIVING = "PREF_LORROVIA_EVENTS_DRIVING";
    private final String PREF_LORROVIA_EVENTS_MAINTENANCE = "PREF_LORROVIA_EVENTS_MAINTENANCE";
    private final String PREF_LORROVIA_EVENTS_VEHICLE = "PREF_LORROVIA_EVENTS_VEHICLE";
    private final String PREF_LORROVIA_EVENTS_PRECONDITIONNING = "PREF_LORROVIA_EVENTS_PRECONDITIONNING";
    private final String PREF_SETTINGS_INFO ="PREF_SETTINGS_INFO";
    private final String PREF_URL_VOYANTS = "PREF_URL_VOYANTS";
    private final String PREF_DRIVING_DATA_VISIBLE = "PREF_DRIVING_DATA_VISIBLE";
    private final String PREF_DISCOVER_BUTTON_CLICKED = "PREF_DISCOVER_BUTTON_CLICKED";
    private final String PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED = "PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED";
    private final String PREF_VIDEOS_DISCOVER_BUTTON_CLICKED = "PREF_VIDEOS_DISCOVER_BUTTON_CLICKED";
    private final String PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED = "PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED";
    private final String PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED = "PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED";
    private final String PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED = "PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED";
    private final String PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED = "PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED";
    private final String PREF_RACCESS_DISCOVER_BUTTON_CLICKED = "PREF_RACCESS_DISCOVER_BUTTON_CLICKED";
    private final String PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED = "PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED";
    private final String PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED = "PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED";
    private final String PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED = "PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED";
    private final String PREF_NAC_DISCOVER_BUTTON_CLICKED = "PREF_NAC_DISCOVER_BUTTON_CLICKED";
    private final String PREF_TMTS_DISCOVER_BUTTON_CLICKED = "PREF_TMTS_DISCOVER_BUTTON_CLICKED";
    private final String PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED = "PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED";
    private final String PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED = "PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED";
    private final String PREF_BIOMETRIC_ENABLED = "PREF_BIOMETRIC_ENABLED";
    private final String PREF_PRIVACY_STATE = "PREF_PRIVACY_STATE";
    private static final String PREF_CONTACT_NO_CARE_URL = "PREF_CONTACT_NO_CARE_URL";
    private static final String PREF_SAVED_APP_VERSION = "PREF_SAVED_APP_VERSION";
    private static final String PREF_PRIVACY_NOTIFICATION_ID = "PREF_PRIVACY_NOTIFICATION_ID";
    private static final String PREF_LAST_CULTURE = "PREF_LAST_CULTURE";
    private static final String PREF_ADVISOR_SITE_GEO = "PREF_ADVISOR_SITE_GEO";
    private static final String PREF_ARC_EUROPE_ID_ = "PREF_ARC_EUROPE_ID_BY_VIN";
    private static final String PREF_CAT_TOKEN = "PREF_LOGIN_TOKEN";
    private final String PREF_REMOTE_ACCESS_ENABLE = "PREF_REMOTE_ACCESS_ENABLE";
    private final String PREF_MAINTENANCE_PERFORMED_FLAG = "PREF_MAINTENANCE_PERFORMED_FLAG";
    private static final String PREF_SCAN_MY_CAR_ENABLE = "scan_mycar.enable";
    private final String PREF_ON_BOARD_TRIP_BANNER_BUTTON_ENABLE = "PREF_ON_BOARD_TRIP_BANNER_BUTTON_ENABLE";
    /**
     * The single instance, assigned only inside getInstance; the constructor refuses to run once
     * it is set.
     */
    private static SharedPreferencesHelper sInstance;
    /**
     * Default preferences of the first context. Every getter and setter in the class goes through
     * this one object.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Rebuilt on every getChargeLocatorService call and only returned from there, so it never
     * holds anything beyond the latest call's result.
     */
    private ChargeLocatorServiceParam chargeLocatorService;
    private final String PREF_MYMAMI_PLAY_ENABLED = "PREF_MYMAMI_PLAY_ENABLED";
    private final String PREF_MYMAMI_PLAY_STORE_URL = "PREF_MYMAMI_PLAY_STORE_URL";
    private final String PREF_ACCESSORIES_STORE_URL = "PREF_ACCESSORIES_STORE_URL";
    /**
     * The context given to the first getInstance call; updateLastConnectedMessage uses it to build
     * a localized string.
     */
    private Context context;
    /**
     * Resolved through Koin on the first getValue call, which only needCGURevalidation makes, so
     * the lookup does not happen when the helper is built.
     */
    private final Lazy<AppUtils> appUtils = KoinJavaComponent.inject(AppUtils.class);

    /**
     * @param context : Application Context
     * @return Singleton instance of SharedPreferenceHelper
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        // The whole check-and-create runs while holding the class lock, so two threads calling at
        // the same time cannot build two instances. The inner synchronized block takes the same
        // lock again. Once the instance exists, the context passed by later calls is ignored.
        synchronized (SharedPreferencesHelper.class) {
            if (sInstance == null) {
                synchronized (SharedPreferencesHelper.class) {
                    if (sInstance == null)
                        sInstance = new SharedPreferencesHelper(context);
                }
            }
            return sInstance;
        }
    }

    private SharedPreferencesHelper(Context context) {
        // The constructor is private and getInstance only calls it while sInstance is null. This
        // check makes a second construction fail with a RuntimeException.
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        } else {
            this.context = context;
            // The preferences are bound to the first context's default file, and every key below
            // lives in that one file.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Each small setter opens its own editor and calls apply. The in-memory value changes at once,
     * so a following getter sees it, but the disk write happens in the background and a failure is
     * not reported to the caller.
     */
    private void setBoolean(String key, boolean value) {
        final Editor prefValueEditor = sharedPreferences.edit();
        prefValueEditor.putBoolean(key, value);
        prefValueEditor.apply();
    }

    /**
     * Same apply pattern for int values, such as message counters and the selected maintenance
     * tab.
     */
    private void setInt(String key, int value) {
        final Editor prefValueEditor = sharedPreferences.edit();
        prefValueEditor.putInt(key, value);
        prefValueEditor.apply();
    }

    /**
     * Passing null as value makes putString remove the key, so the matching getter then returns
     * its default, for example "".
     */
    private void setString(String key, String value) {
        final Editor prefValueEditor = sharedPreferences.edit();
        prefValueEditor.putString(key, value);
        prefValueEditor.apply();
    }

    /**
     * value is a boxed Long and is unboxed for putLong, so a null value throws
     * NullPointerException. Callers such as setLastTimeShowedPopUp pass their argument straight
     * through.
     */
    private void setLong(String key, Long value) {
        final Editor prefValueEditor = sharedPreferences.edit();
        prefValueEditor.putLong(key, value);
        prefValueEditor.apply();
    }

    /**
     * Raw string kept under its own key and default "". It is separate from the JSON that
     * setSettingBO stores under PREF_SETTINGS_INFO.
     */
    public String getSettingsUpdate(){
        return sharedPreferences.getString(PREF_SETTINGS_UPDATE_BO,"");
    }
    /**
     * Stores the string as given, with no parsing; a null settings string removes the key.
     */
    public void putSettingsUpdate(String settings){
        Editor editor = sharedPreferences.edit();
        editor.putString(PREF_SETTINGS_UPDATE_BO,settings).apply();
    }
    /**
     * Flag per vehicle: vinCode "ABC" writes the key "PREF_WELCOME_SALEFORCE_ABC".
     */
    public void setWelcomeSalesForce(boolean val,String vinCode){
        setBoolean(PREF_WELCOME_SALEFORCE+vinCode, val);
    }
    private static final String PREF_WELCOME_SALEFORCE = "PREF_WELCOME_SALEFORCE_";
    /**
     * Returns true for a VIN that has never been written, so the welcome is shown until
     * setWelcomeSalesForce stores false.
     */
    public boolean isWelcomeSalesForce(String vinCode){
        return sharedPreferences.getBoolean(PREF_WELCOME_SALEFORCE+vinCode,true);
    }
    /**
     * userCarBO must not be null, because its VIN is read without a check. An unknown VIN reads as
     * false.
     */
    public boolean isShownDestination(UserCarBO userCarBO){
        return sharedPreferences.getBoolean(SHOWN_STORED_DESTINATION+userCarBO.getVin(),false);
    }
    private static final String PREF_WELCOME_TIMELINE = "PREF_WELCOME_TIMELINE_";
    /**
     * Defaults to true until setWelcomeTimeline(false); clearWelcomeTimeline removes the key, so
     * the value goes back to true.
     */
    public boolean isWelcomeTimeline(){
        return sharedPreferences.getBoolean(PREF_WELCOME_TIMELINE,true);
    }
    public void setWelcomeTimeline(boolean val){
        setBoolean(PREF_WELCOME_TIMELINE,val);
    }
    /**
     * Only sets the visibility flag. The separate driving-data enable flag comes from
     * setSettingBO.
     */
    public void setDrivingVisible(boolean val){
        setBoolean(PREF_DRIVING_DATA_VISIBLE,val);
    }
    /**
     * A null car is ignored here, while isShownDestination requires a non-null car.
     */
    public void setShownDestination(UserCarBO userCarBO,boolean val){
        if(userCarBO!=null) {
            setBoolean(SHOWN_STORED_DESTINATION + userCarBO.getVin(), val);
        }
    }
    /**
     * Stays false until setIgnorePopupLikeApp stores true.
     */
    public boolean isIgnorePopupLikeApp(){
        return sharedPreferences.getBoolean(PREF_POPUP_LIKE_APP_IGNORE,false);
    }
    private final static String PREF_LMG_SHOW = "PREF_LMG_SHOW_";
    /**
     * The key joins the prefix, the VIN and the refresh date with no separator; vin "V1" with
     * refreshDate 1700 gives "PREF_LMG_SHOW_V11700", and a null refreshDate adds the text "null".
     * It returns true until addCheckDisplayed stores false for that exact pair.
     */
    public boolean isCheckDisplayed(String vin,Long refreshDate){
        return sharedPreferences.getBoolean(PREF_LMG_SHOW +vin+refreshDate,true);
    }
    /**
     * Removing the key makes isCheckDisplayed return its default true again for this VIN and date.
     */
    public void clearCheckDisplay(String vin,Long refreshDate){
        sharedPreferences.edit().remove(PREF_LMG_SHOW +vin+refreshDate).apply();
    }

    /**
     * Writes false for the VIN and date pair, so a later check with a different refresh date
     * starts again at true.
     */
    public void addCheckDisplayed(String vin,Long refreshDate){
        sharedPreferences.edit().putBoolean(PREF_LMG_SHOW +vin+refreshDate,false).apply();
    }
    public void setIgnorePopupLikeApp(boolean val){
        setBoolean(PREF_POPUP_LIKE_APP_IGNORE,val);
    }

    /**
     * Writes the full settings JSON plus one typed key per flag and URL, all through one editor. A
     * reader therefore sees either the previous settings or all of these values together.
     * settings, settings.getServices() and settings.getBoLorrovia() are dereferenced without
     * checks and must not be null. Flags changed through individual setters, such as
     * setFullDigital or setSamsPaymentMethodEnable, are overwritten here on every call.
     */
    public void setSettingBO(SettingsBO settings) {
        // A single editor collects every value and is applied once at the end, so the settings
        // land together rather than one key at a time.
        Editor prefValueEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The whole object is also kept as JSON, which getSettingsInfo returns unchanged.
        prefValueEditor.putString(PREF_SETTINGS_INFO, gson.toJson(settings));
        prefValueEditor.putBoolean(PREF_EBOUTIQUE_ENABLE, settings.getEboutiqueEnabled());
        prefValueEditor.putString(PREF_EBOUTIQUE_CONNECTPACK_URL, settings.getEboutiqueConnectPacksURL());
        prefValueEditor.putString(PREF_EBOUTIQUE_NAVCO_URL, settings.getEboutiqueNavcoUrl());
        prefValueEditor.putBoolean(PREF_SAMS_NAVCO_URL_ENABLE, settings.getSamsNavcoEnabled());
        prefValueEditor.putString(PREF_SAMS_NAVCO_URL, settings.getSamsNavcoURL());
        prefValueEditor.putBoolean(PREF_SAMS_ZAR_URL_ENABLE, settings.getSamsZarEnabled());
        prefValueEditor.putString(PREF_SAMS_ZAR_URL, settings.getSamsZarURL());
        prefValueEditor.putBoolean(PREF_SAMS_TMTS_URL_ENABLE, settings.getSamsTmtsUrlEnable());
        prefValueEditor.putString(PREF_SAMS_TMTS_URL, settings.getSamsTmtsUrl());
        prefValueEditor.putBoolean(PREF_REMOTE_LEV_ENABLE, settings.getRemoteLevEnable());
        prefValueEditor.putString(PREF_SAMS_REMOTE_LEV_URL, settings.getRemoteLevUrl());
        prefValueEditor.putString(PREF_ASSISTANCE_BRAND_PHONE, settings.getAssistanceBrandPhone());
        prefValueEditor.putBoolean(PREF_ASSISTANCE_RSA_ENABLE, settings.getAssistanceRsaEnable());
        prefValueEditor.putString(PREF_ASSISTANCE_RSA_PHONE, settings.getAssistanceRsaPhone());
        prefValueEditor.putBoolean(PREF_RECALL_CAMPAIGNS_ENABLE, settings.getRecallCampaginEnable());
        prefValueEditor.putString(PREF_SSO_URL, settings.getSsoUrl());
        // Stored under the key "GDPR_KEY", which isOnlyLastTripEnable reads.
        prefValueEditor.putBoolean(PREF_HYPER_TRACK_KEY, settings.getOnlyLastTripEnable());
        prefValueEditor.putString(PREF_SAMS_MYACCOUNT_URL,settings.getSamsMyaccountUrl());
        prefValueEditor.putBoolean(PREF_O2X_SERVICE_ENABLE_KEY, settings.getO2xServiceEnable());
        prefValueEditor.putString(PREF_O2X_SERVICE_URL_KEY, settings.getO2xServiceURL());
        prefValueEditor.putBoolean(PREF_O2X_MAINTENANCE_ENABLE_KEY, settings.getO2xEntretienEnable());
        prefValueEditor.putString(PREF_O2X_MAINTENANCE_URL_KEY, settings.getO2xEntretienURL());
        prefValueEditor.putBoolean(PREF_O2X_BOUTIQUE_ENABLE_KEY, settings.getO2xBoutiqueEnable());
        prefValueEditor.putString(PREF_O2X_BOUTIQUE_URL_KEY, settings.getO2xBoutiqueURL());
        prefValueEditor.putString(PREF_O2X_SOS_KEY, settings.getO2xPhoneSOS());
        prefValueEditor.putString(PREF_MISTER_AUTO_URL_KEY, settings.getMisterAutoUrl());
        prefValueEditor.putBoolean(PREF_MOBILITY_PASS_V2_ENABLE,settings.getMobilityPassV2Enable());
        prefValueEditor.putString(PREF_MOBILITY_PASS_V2_URL,settings.getMobilityPassV2Url());
        prefValueEditor.putBoolean(PREF_BRAND_UPDATE_ENABLE, settings.getBrandUpdateEnable());
        prefValueEditor.putString(PREF_BRAND_UPDATE_WINDOWS_URL, settings.getBrandUpdateWindowsURL());
        prefValueEditor.putString(PREF_BRAND_UPDATE_MAC_URL,settings.getBrandUpdateMacURL());
        prefValueEditor.putString(PREF_COOKIE_POLICY_URL,settings.getCookiePolicyUrl());
        prefValueEditor.putString(PREF_PRIVACY_POLICY_URL, settings.getPrivacyPolicyUrl());
        // The CGU update time is saved as a long. needCGURevalidation multiplies it by 1000, so
        // the code treats it as seconds.
        prefValueEditor.putLong(PREF_UPDATE_CGU,settings.getUpdateCGU());
        prefValueEditor.putBoolean(PREF_SCAN_MY_CAR_ENABLE,settings.getScanMyCarEnable());
        prefValueEditor.putString(PREF_CONTACT_NO_CARE_URL,settings.getLogIncidentURL());
        // When the list is null, empty or made only of null entries, the helper returns null, and
        // putString with null removes the key. getAssistanceRsaTypes then reads the "" default.
        prefValueEditor.putString(PREF_ASSISTANCE_RSA_TYPE,getAssistanceRsaTypesJson(settings.getAssistanceRsaTypes()));
        prefValueEditor.putString(PREF_ASSISTANCE_RSA_STATUS,getAssistanceRsaStatusesJson(settings.getAssistanceRsaStatuses()));
        // getServices() is called four times with no null check; a null services object stops the
        // method before apply, so nothing from this call is stored.
        prefValueEditor.putBoolean(PREF_SAMS_ENABLE,settings.getServices().getSamsEnabled());
        prefValueEditor.putBoolean(PREF_SAMS_NAVCO_IN_WEBVIEW,settings.getServices().getSamsNavcoInWebview());
        prefValueEditor.putBoolean(PREF_SAMS_TMTS_IN_WEBVIEW,settings.getServices().getSamsTmtsInWebview());
        prefValueEditor.putBoolean(PREF_SAMS_REMOTELEV_IN_WEBVIEW,settings.getServices().getSamsRemotelevInWebview());
        // Same null-removes-key rule as the RSA lists: with no usable promoted services, the key
        // is removed.
        prefValueEditor.putString(PREF_PROMOTED_SERVICES,getPromotedServicesJson(settings.getPromotedServices()));
        prefValueEditor.putString(PREF_CONTACT_FORM,settings.getContactForm());
        prefValueEditor.putBoolean(PREF_SEND_TO_NAV_ENABLE,settings.getSendToNavEnable());
        prefValueEditor.putBoolean(PREF_FIND_MY_CAR_ENABLE,settings.getFindMyCarEnable());
        prefValueEditor.putBoolean(PREF_SMART_APPS_ENABLE, settings.getSmartAppsEnable());
        prefValueEditor.putBoolean(PREF_DEALER_LOCATOR_ENABLE, settings.getDealerLocatorEnable());
        prefValueEditor.putBoolean(PREF_CHARGING_TIPS_FAQ_ENABLE, settings.getChargingTipsFaqEnable());
        prefValueEditor.putBoolean(PREF_DIMBO_ENABLE, settings.getDimboEnable());
        prefValueEditor.putBoolean(PREF_DIMBO_WEBVIEW_ENABLE, settings.getDimboInWebviewEnable());
        prefValueEditor.putString(PREF_CONTRACT_FINANCE,settings.getContractFinance());
        prefValueEditor.putString(PREF_CONTRACT_INSURANCE,settings.getContractInsurance());
        prefValueEditor.putString(PREF_PRDV_PARAMS,settings.getPrdvParams());
        prefValueEditor.putBoolean(PREF_LCV_LANTERA,settings.getLcvstellantis());
        prefValueEditor.putString(PREF_PRDV_URL,settings.getPrdvUrl());
        prefValueEditor.putString(PREF_PRDV_TYPE,settings.getPrdvType());
        // Unlike most flags here, this getter's result is checked for null and stored as false in
        // that case; the charge locator, club, rent and valet flags below do the same.
        prefValueEditor.putBoolean(PREF_OCR_AWS,(settings.getOcrAwsEnable()==null) ? false : settings.getOcrAwsEnable() );
        prefValueEditor.putString(PREF_APP_SALESFORCE_SFID,settings.getAppSalesForceSFID());
        prefValueEditor.putBoolean(PREF_CHARGE_LOCATOR_SERVICE_ENABLE,(settings.isChargeLocatorServiceEnable()==null) ? false : settings.isChargeLocatorServiceEnable());
        prefValueEditor.putString(PREF_CHARGE_LOCATOR_SERVICE_URL,settings.getChargeLocatorServiceURL());
        prefValueEditor.putString(PREF_CHARGE_LOCATOR_SERVICE_ICON,settings.getChargeLocatorServiceIcon());
        prefValueEditor.putString(PREF_CHARGE_LOCATOR_SERVICE_APP_ID,settings.getChargeLocatorServiceAppID());
        prefValueEditor.putString(PREF_CHARGE_LOCATOR_SERVICE_APP_NAME,settings.getChargeLocatorServiceAppName());
        prefValueEditor.putString(PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME,settings.getChargeLocatorServicePackageName());
        prefValueEditor.putBoolean(PREF_CUSTOMERHELP_ENABLE,settings.getCustomerHelpEnable());
        prefValueEditor.putString(PREF_CUSTOMERHELP_FAQ,settings.getCustomerHelpFAQ());
        prefValueEditor.putString(PREF_CUSTOMERHELP_TEL,settings.getCustomerHelpTel());
        prefValueEditor.putString(PREF_CUSTOMERHELP_EMAIL,settings.getCustomerHelpEmail());
        prefValueEditor.putBoolean(PREF_CLUBV2_ENABLE,(settings.getClubV2Enable()==null) ? false : settings.getClubV2Enable());
        prefValueEditor.putString(PREF_CLUBV2_URL,settings.getClubURL());
        prefValueEditor.putString(PREF_CLUBV2_CGU,settings.getClubV2CGU());
        prefValueEditor.putString(PREF_CLUBV2_UNSUBSCRIBE,settings.getClubv2Unsubscribe());
        prefValueEditor.putBoolean(PREF_RENT_ENABLE,(settings.getRentEnable()==null) ? false : settings.getRentEnable());
        prefValueEditor.putString(PREF_RENT_URL,settings.getRentURL());
        prefValueEditor.putBoolean(PREF_VALET_ENABLE,(settings.getValet()==null) ? false : settings.getValet());
        prefValueEditor.putString(PREF_VALET_URL,settings.getValetURL());
        prefValueEditor.putBoolean(PREF_FULL_DIGITAL,settings.getFullDigital());
        // A null OnlyYouParams gives null JSON, which removes the key.
        prefValueEditor.putString(PREF_ONLY_YOU_PARAMS,getOnlyYouParams(settings.getOnlyYouParams()));
        prefValueEditor.putBoolean(PREF_MILEAGE_UPDATE_ENABLE,settings.getMileageUpdateEnable());
        prefValueEditor.putBoolean(PREF_APP_HUB_ENABLE,settings.getAppHubEnable());
        prefValueEditor.putBoolean(PREF_INFO_FUEL_ENABLE,settings.getInfoFuelEnable());
        prefValueEditor.putString(PREF_INFO_FUEL_URL,settings.getInfoFuelUrl());
        prefValueEditor.putBoolean(PREF_MAINTENANCE_ENABLE,settings.getMaintenanceTimelineEnable());
        prefValueEditor.putBoolean(PREF_DRIVING_DATA_ENABLE,settings.getDrivingDataEnable());
        prefValueEditor.putString(PREF_HIVEBRITE_URL,settings.getHivebriteUrl());
        prefValueEditor.putString(PREF_CGU_WEBVIEW,settings.getCguWebView());
        prefValueEditor.putBoolean(PREF_PLAYLISTVIDEO_ENABLE,settings.getPlayListVideoEnable());
        prefValueEditor.putBoolean(PREF_REMOTE_ACCESS_ENABLE,settings.getRemoteAccessEnable());
        prefValueEditor.putBoolean(PREF_VOYANTS_ENABLE,settings.getVoyantsEnable());
        prefValueEditor.putString(PREF_URL_VOYANTS,settings.getUrlVoyants());
        prefValueEditor.putBoolean(PREF_UNIVERS_ENABLE,settings.getUniversEnable());
        prefValueEditor.putString(PREF_CGU_WEBVIEW,settings.getCguWebView());
        prefValueEditor.putBoolean(PREF_UNIVERS_ENABLE,settings.getUniversEnable());
        // getBoLorrovia() is read without a check, here and in the event loop below.
        prefValueEditor.putString(PREF_LORROVIA_APPID,settings.getBoLorrovia().getAppId());
        prefValueEditor.putString(PREF_LORROVIA_FORMID,settings.getBoLorrovia().getFormId());
        prefValueEditor.putBoolean(PREF_LORROVIA_ENABLE,settings.getBoLorrovia().getLorroviaEnabled());
        prefValueEditor.putBoolean(PREF_SAMS_PAYMENT_METHOD_ENABLE, settings.getSamsPaymentMethodEnable());
        prefValueEditor.putString(PREF_SAMS_PAYMENT_METHOD_URL, settings.getSamsPaymentMethodUrl());
        prefValueEditor.putBoolean(PREF_BIOMETRIC_ENABLED, settings.getFeatureBiometric());
        prefValueEditor.putBoolean(PREF_MYMAMI_PLAY_ENABLED,settings.getMyAmiPlayEnabled());
        prefValueEditor.putString(PREF_MYMAMI_PLAY_STORE_URL,settings.getMyAmiPlayStoreUrl());

        // Each event name is stored under PREF_LORROVIA_EVENTS_ plus its upper-cased form, with
        // the original name as the value. For example, an event "home" lands at
        // PREF_LORROVIA_EVENTS_HOME and is returned by getLorroviaEventsHome. Events missing from
        // a later settings object are not removed, so their earlier keys keep their values.
        if (settings.getBoLorrovia().getEvents() != null){
            // Each pass reads the events list again through the getters, and writes one key per
            // entry.
            for (int i = 0; i < settings.getBoLorrovia().getEvents().size(); i++) {
                prefValueEditor.putString(PREF_LORROVIA_EVENTS_+settings.getBoLorrovia().getEvents().get(i).toUpperCase(Locale.ROOT),settings.getBoLorrovia().getEvents().get(i));
            }
        }
        // The advisor site value and the accessories URL are added after the event keys, inside
        // the same editor.
        prefValueEditor.putString(PREF_ADVISOR_SITE_GEO,settings.getAdvisorAMISiteGeo());
        prefValueEditor.putString(PREF_ACCESSORIES_STORE_URL,settings.getAccessoriesStoreUrl());

        // The only apply of the method: until here none of the values above is visible to readers.
        prefValueEditor.apply();
    }
    /**
     * Reads the same PREF_FULL_DIGITAL key that setFullDigital and setSettingBO write, so both of
     * those writers change this result.
     */
    public boolean isTMTSAlertEnabled(){
        return sharedPreferences.getBoolean(PREF_FULL_DIGITAL,false);
    }

    /**
     * This getter and the similar ones after it read keys filled by setSettingBO. Before the first
     * settings write they return false or "", except where a different default is given.
     */
    public boolean isEboutiqueEnabled() {
        return sharedPreferences.getBoolean(PREF_EBOUTIQUE_ENABLE, false);
    }
    public String getEboutiqueConnectPacksURL() {
        return sharedPreferences.getString(PREF_EBOUTIQUE_CONNECTPACK_URL, "");
    }
    public boolean isSamsZarEnable() {
        return sharedPreferences.getBoolean(PREF_SAMS_ZAR_URL_ENABLE, false);
    }
    public boolean isSamsNavCoEnable() {
        return sharedPreferences.getBoolean(PREF_SAMS_NAVCO_URL_ENABLE, false);
    }
    public boolean isSamsEnabled() {
        return sharedPreferences.getBoolean(PREF_SAMS_ENABLE, false);
    }

    /**
     * Returns a constant false without reading the toasts key that setToastsEnabled writes.
     */
    public boolean isToastsEnabled() {
        return false;
    }

    public String getSamsNavcoURL() {
        return sharedPreferences.getString(PREF_SAMS_NAVCO_URL, "");
    }

    public String getSamsZarURL() {
        return sharedPreferences.getString(PREF_SAMS_ZAR_URL, "");
    }

    public String getEboutiqueNavcoUrl() {
        return sharedPreferences.getString(PREF_EBOUTIQUE_NAVCO_URL, "");
    }

    public String getTmtsUrl() {
        return sharedPreferences.getString(PREF_SAMS_TMTS_URL, "");
    }

    public boolean isTmtsEnabled() {
        return sharedPreferences.getBoolean(PREF_SAMS_TMTS_URL_ENABLE, false);
    }

    public boolean isRemoteLevEnabled() {
        return true; // Fixed value, the stored flag is not read
    }

    /**
     * LEV demo mode: the selected car is eligible to the demo of remote LEV (the flag that
     * LevDemoManagerDataSource reads).
     */
    public boolean isLevDemoEnabled() {
        // Looks up CarRepository through Koin on every call. With no selected car the result is
        // false.
        com.base.domain.entities.UserCarMYM car =
                KoinJavaComponent.<com.base.domain.repository.CarRepository>get(com.base.domain.repository.CarRepository.class).getSelectedCar();
        return car != null && car.isRemoteDemoEligible();
    }

    public String getRemoteLevUrl() {
        return sharedPreferences.getString(PREF_SAMS_REMOTE_LEV_URL, "");
    }

    public String getAssistanceBrandPhone() {
        return sharedPreferences.getString(PREF_ASSISTANCE_BRAND_PHONE, "");
    }

    public boolean isAssistanceRsaEnable() {
        return sharedPreferences.getBoolean(PREF_ASSISTANCE_RSA_ENABLE, false);
    }

    /**
     * Wraps the primitive read in a Boolean, so the result is never null; the same holds for the
     * app hub and info fuel flags below.
     */
    public Boolean getMileageUpdateEnable() {
        return sharedPreferences.getBoolean(PREF_MILEAGE_UPDATE_ENABLE, false);
    }

    public Boolean getAppHubEnable() {
        return sharedPreferences.getBoolean(PREF_APP_HUB_ENABLE, false);
    }

    public Boolean getInfoFuelEnable() {
        return sharedPreferences.getBoolean(PREF_INFO_FUEL_ENABLE, false);
    }

    public String getInfoFuelUrl() {
        return sharedPreferences.getString(PREF_INFO_FUEL_URL, "");
    }

    public String getLorroviaAppId() {
        return sharedPreferences.getString(PREF_LORROVIA_APPID, "");
    }
    public String getLorroviaFormId() {
        return sharedPreferences.getString(PREF_LORROVIA_FORMID, "");
    }
    public boolean getLorroviaEnable() {
        return sharedPreferences.getBoolean(PREF_LORROVIA_ENABLE, false);
    }
    /**
     * Filled only when setSettingBO received an event that upper-cases to "HOME", for example
     * "home" or "Home"; otherwise it returns "".
     */
    public String getLorroviaEventsHome() {
        return sharedPreferences.getString(PREF_LORROVIA_EVENTS_HOME, "");
    }

    public String getLorroviaEventsDriving() {
        return sharedPreferences.getString(PREF_LORROVIA_EVENTS_DRIVING, "");
    }

    /**
     * The key is spelled PRECONDITIONNING, so only an event that upper-cases to exactly
     * "PRECONDITIONNING" fills it.
     */
    public String getLorroviaEventsPreconditioning() {
        return sharedPreferences.getString(PREF_LORROVIA_EVENTS_PRECONDITIONNING, "");
    }
    public String getLorroviaEventsMaintenance() {
        return sharedPreferences.getString(PREF_LORROVIA_EVENTS_MAINTENANCE, "");
    }
    public String getLorroviaEventsVehicle() {
        return sharedPreferences.getString(PREF_LORROVIA_EVENTS_VEHICLE, "");
    }

    public boolean getMaintenanceEnable() {
        return sharedPreferences.getBoolean(PREF_MAINTENANCE_ENABLE, false);
    }

    public boolean getDrivingDataEnable() {
        return sharedPreferences.getBoolean(PREF_DRIVING_DATA_ENABLE, false);
    }
    /**
     * Set through setDrivingVisible, not from the settings object; it is separate from
     * getDrivingDataEnable.
     */
    public boolean getDrivingDataVisible() {
        return sharedPreferences.getBoolean(PREF_DRIVING_DATA_VISIBLE, false);
    }

    public boolean getPlayListVideoEnable() {
        return sharedPreferences.getBoolean(PREF_PLAYLISTVIDEO_ENABLE, false);
    }

    public boolean isVoyantsEnabled() {
        return sharedPreferences.getBoolean(PREF_VOYANTS_ENABLE, false);
    }

    public boolean getUniverseEnable() {
        return sharedPreferences.getBoolean(PREF_UNIVERS_ENABLE, false);
    }

    public String getAssistanceRsaPhone() {
        return sharedPreferences.getString(PREF_ASSISTANCE_RSA_PHONE, "");
    }

    /**
     * Keeps one id per vehicle under "PREF_ARC_EUROPE_ID_BY_VIN" plus the VIN, with no separator.
     */
    public void saveSubmission(String vin,String id) {
        Editor prefValueEditor = sharedPreferences.edit();
        prefValueEditor.putString(PREF_ARC_EUROPE_ID_+vin,id);
        prefValueEditor.apply();
    }

    /**
     * Returns "" when no id was saved for the VIN, and also after deleteIdForKeepTrack.
     */
    public String getIdForKeepTrack(String vin){
       return sharedPreferences.getString(PREF_ARC_EUROPE_ID_+vin,"");
    }

    /**
     * Writes an empty string instead of removing the key, so the getter returns "" in both cases.
     */
    public void deleteIdForKeepTrack(String vin){
        setString(PREF_ARC_EUROPE_ID_+vin,"");
    }

    /**
     * Read back by getLastCulture, which defaults to "".
     */
    public void setLastCulture(String language) {
        sharedPreferences.edit().putString(PREF_LAST_CULTURE, language).apply();
    }

    public boolean isRecallCampaignsEnable() {
        return sharedPreferences.getBoolean(PREF_RECALL_CAMPAIGNS_ENABLE, false);
    }

    public String getSsoUrl(){
        return sharedPreferences.getString(PREF_SSO_URL, "");
    }

    public String getHivebriteUrl(){
        return sharedPreferences.getString(PREF_HIVEBRITE_URL, "");
    }

    private static final String PREF_HYPER_TRACK_KEY =  "GDPR_KEY";
    /**
     * Reads the "GDPR_KEY" flag, which setSettingBO fills from the only-last-trip setting.
     */
    public boolean isOnlyLastTripEnable(){
        return sharedPreferences.getBoolean(PREF_HYPER_TRACK_KEY, false);
    }
    /**
     * After removal, isWelcomeTimeline falls back to its default of true.
     */
    public void clearWelcomeTimeline(){
        sharedPreferences.edit().remove(PREF_WELCOME_TIMELINE).apply();
    }
    public void setToastsEnabled(boolean isEnabled) {
        setBoolean(PREF_TOASTS_ENABLED, false); // always stores false
    }

    private static final String PREF_TOASTS_ENABLED = "toasts.enable";

    /**
     * Per-VIN flag defaulting to true, so the inactivity dialog counts as showable until
     * setShowDialogInactivity stores false for that VIN.
     */
    public boolean showDialogInactivity(String vin) {
        return sharedPreferences.getBoolean(PREF_O2X_PREFIX_INACTIVITY_VIN+vin, true);
    }
    public void setShowDialogInactivity(String vin,boolean isShowable){
        setBoolean(PREF_O2X_PREFIX_INACTIVITY_VIN+vin, isShowable);
    }
    /**
     * Per-VIN onboarding flag defaulting to true; clearShowOnBoardingO2X removes the key and
     * brings the default back.
     */
    public boolean isShowOnBoardingO2X(String vin) {
        return sharedPreferences.getBoolean(PREF_O2X_PREFIX_ON_BOARDING_VIN+vin, true);
    }
    public void setShowOnBoardingO2X(String vin,boolean isShowable){
        setBoolean(PREF_O2X_PREFIX_ON_BOARDING_VIN+vin, isShowable);
    }
    public void clearShowOnBoardingO2X(String vin){
        sharedPreferences.edit().remove(PREF_O2X_PREFIX_ON_BOARDING_VIN+vin).apply();
    }
    /**
     * The O2X flags, URLs and SOS phone are written together by setSettingBO and read here with
     * false or "" defaults.
     */
    public boolean isO2xServiceEnable() {
        return sharedPreferences.getBoolean(PREF_O2X_SERVICE_ENABLE_KEY, false);
    }
    public String getO2xServiceURL() {
        return sharedPreferences.getString(PREF_O2X_SERVICE_URL_KEY, "");
    }
    public boolean isO2xMaintenanceEnable() {
        return sharedPreferences.getBoolean(PREF_O2X_MAINTENANCE_ENABLE_KEY, false);
    }
    public String getO2xMaintenanceURL() {
        return sharedPreferences.getString(PREF_O2X_MAINTENANCE_URL_KEY, "");
    }
    public boolean isO2xBoutiqueEnable() {
        return sharedPreferences.getBoolean(PREF_O2X_BOUTIQUE_ENABLE_KEY, false);
    }
    public String getO2xBoutiqueURL() {
        return sharedPreferences.getString(PREF_O2X_BOUTIQUE_URL_KEY, "");
    }
    public String getO2XPhoneSOS() {
        return sharedPreferences.getString(PREF_O2X_SOS_KEY, "");
    }
    public String getMisterAutoUrl(){
        return sharedPreferences.getString(PREF_MISTER_AUTO_URL_KEY, "");
    }
    /**
     * Defaults to false, so the charge locator onboarding counts as not yet shown until the setter
     * stores true.
     */
    public boolean isChargeLocatorOnBoardingAlreadyDisplayed() {
        return sharedPreferences.getBoolean(PREF_CHARGE_LOCATOR_ONBOARDING_IS_ALREADY_DISPLAYED, false);
    }
    public void setChargeLocatorOnBoardingAlreadyDisplayed(boolean isAlreadyDisplayed) {
        setBoolean(PREF_CHARGE_LOCATOR_ONBOARDING_IS_ALREADY_DISPLAYED,isAlreadyDisplayed);
    }

    public boolean isMobilityPassV2Enabled() {
        return sharedPreferences.getBoolean(PREF_MOBILITY_PASS_V2_ENABLE, false);
    }

    public String getMobilityPassV2Url() {
        return sharedPreferences.getString(PREF_MOBILITY_PASS_V2_URL, "");
    }

    /**
     * Defaults to true until setBrandUniverseFirstConnection stores false.
     */
    public boolean isBrandUniverseFirstConnection() {
        return sharedPreferences.getBoolean(PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION, true);
    }

    public void setBrandUniverseFirstConnection(boolean isBNA) {
        setBoolean(PREF_IS_BRAND_UNIVERSE_FIRST_CONNECTION, isBNA);
    }

    /**
     * Writes the key that isTMTSAlertEnabled reads. The next setSettingBO call overwrites it with
     * the settings value.
     */
    public void setFullDigital(boolean isFullDigital) {
        setBoolean(PREF_FULL_DIGITAL, isFullDigital);
    }

    /**
     * Unlike most settings flags this one defaults to true, so brand update counts as enabled
     * before any settings have been saved.
     */
    public boolean isBrandUpdateEnable() {
        return sharedPreferences.getBoolean(PREF_BRAND_UPDATE_ENABLE, true);
    }

    public String getBrandUpdateWindowsURL() {
        return sharedPreferences.getString(PREF_BRAND_UPDATE_WINDOWS_URL, "");
    }

    public String getBrandUpdateMacURL() {
        return sharedPreferences.getString(PREF_BRAND_UPDATE_MAC_URL, "");
    }

    /**
     * Defaults to true, so the first preconditioning case holds until setFirstTimePrecond(false).
     */
    public boolean isFirstTimePrecond() {
        return sharedPreferences.getBoolean(PREF_FIRST_TIME_PRECOND_FLAG_KEY, true);
    }

    public void setFirstTimePrecond(boolean isFirstTime) {
        setBoolean(PREF_FIRST_TIME_PRECOND_FLAG_KEY, isFirstTime);
    }

    public String getCookiePrivacyUrl(){
        return sharedPreferences.getString(PREF_COOKIE_POLICY_URL,"");
    }

    public String getPrivacyPolicyURL(){
        return sharedPreferences.getString(PREF_PRIVACY_POLICY_URL,"");
    }

    /**
     * Returns 0 before settings are saved; needCGURevalidation turns that into the epoch date.
     */
    public long getUpdateCGU() {
        return sharedPreferences.getLong(PREF_UPDATE_CGU, 0) ;
    }
    public String getLogIncidentURL(){
        return sharedPreferences.getString(PREF_CONTACT_NO_CARE_URL,"");
    }

    /**
     * Compares the CGU date from settings with the date the user last validated, both taken as
     * seconds. Example: stored update 2000 and validated "1500" give 2,000,000 ms after 1,500,000
     * ms, so the result is true; validated "2000" gives false, because the dates are equal.
     */
    public boolean needCGURevalidation(){
        // CGU update date received from the settings
        Date cguDate = new Date(getUpdateCGU() * 1000);
        // CGU date validated by user
        String cguUserValidatedDate = appUtils.getValue().getCGUValidated();

        long cguUserValidatedMillis;
        try {
            // If CGU has never been validated, sets 1970/01/01 date
            if (cguUserValidatedDate == null) cguUserValidatedDate = "0";
            // Seconds become milliseconds; a null value was first replaced by "0", which gives the
            // epoch.
            cguUserValidatedMillis = Long.parseLong(cguUserValidatedDate) * 1000;
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "An error occured =>");
            // A non-empty value that is not a timestamp does not require revalidation
            if (!TextUtils.isEmpty(cguUserValidatedDate)) return false;
            // An empty string fails to parse and ends up here, counted as never validated, so any
            // update time above 0 requires revalidation.
            cguUserValidatedMillis = 0;
        }
        Date cguUserValidated = new Date(cguUserValidatedMillis);
        MyMLogger.INSTANCE.d("Last CGU validation = " + cguUserValidated);

        // after is strict, so an update time equal to the validation time does not require
        // revalidation.
        return cguDate.after(cguUserValidated);
    }

    /**
     * Counter defaults to 0; callers store the next value through the setter, since no increment
     * is done here.
     */
    public int getCompleteMaintenanceMessageCounter() {
        return sharedPreferences.getInt(PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER, 0);
    }

    public void setCompleteMaintenanceMessageCounter(int counter) {
        setInt(PREF_COMPLETE_MAINTENANCE_MESSAGE_COUNTER, counter);
    }

    /**
     * The privacy notification id defaults to 0 when none has been stored.
     */
    public int getPrivacyNotificationId(){
        return sharedPreferences.getInt(PREF_PRIVACY_NOTIFICATION_ID,0);
    }

    public void setPrivacyNotificationId(int id){
        setInt(PREF_PRIVACY_NOTIFICATION_ID,id);
    }

    /**
     * Defaults to true until setCompleteMaintenanceFirstCall(false); the partial-maintenance pair
     * below works the same way.
     */
    public boolean getCompleteMaintenanceFirstCall() {
        return sharedPreferences.getBoolean(PREF_COMPLETE_MAINTENANCE_CALL, true);
    }

    public void setCompleteMaintenanceFirstCall(boolean firstCall) {
        setBoolean(PREF_COMPLETE_MAINTENANCE_CALL, firstCall);
    }

    public int getPartialMaintenanceMessageCounter() {
        return sharedPreferences.getInt(PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER, 0);
    }

    public void setPartialMaintenanceMessageCounter(int counter) {setInt(PREF_PARTIAL_MAINTENANCE_MESSAGE_COUNTER, counter);
    }

    public boolean getPartialMaintenanceFirstCall() {
        return sharedPreferences.getBoolean(PREF_PARTIAL_MAINTENANCE_CALL, true);
    }

    public void setPartialMaintenanceFirstCall(boolean firstCall) {setBoolean(PREF_PARTIAL_MAINTENANCE_CALL, firstCall);
    }


    /**
     * Defaults to true when settings have not been saved, unlike the other settings-driven flags,
     * which default to false.
     */
    public boolean isScanMyCarEnable() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_ENABLE, true);
    }

    /**
     * The scan-my-car vehicle flags below default to false and change only through their setters.
     */
    public boolean getPrefScanMyCarVehicleAdded() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_ADDED, false);
    }

    public void setPrefScanMyCarVehicleAdded(boolean scanMyCarVehicle) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_ADDED, scanMyCarVehicle);
    }

    public String getSamsMyaccountUrl() {
        return sharedPreferences.getString(PREF_SAMS_MYACCOUNT_URL, "");
    }

    public void setPrefScanMyCarVehicleDownload(boolean scanMyCarVehicleDownload){
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD, scanMyCarVehicleDownload);
    }

    public boolean getPrefScanMyCarVehicleDownload() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD, false);
    }

    public boolean getPrefScanMyCarVehicleDownloadAction(){
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION, false);
    }

    public void setPrefScanMyCarVehicleDownloadAction(boolean scanMyCarVehicleDownloadAction){
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_DOWNLOAD_ACTION, scanMyCarVehicleDownloadAction);
    }

    /**
     * Defaults to false until setCultureSavedUpdateNeeded stores true.
     */
    public boolean isCultureSavedUpdateNeeded() {
        return sharedPreferences.getBoolean(PREF_CULTURE_SAVED_UPDATE_NEEDED, false);
    }

    public void setCultureSavedUpdateNeeded(boolean isCultureSavedUpdateNeeded) {
        setBoolean(PREF_CULTURE_SAVED_UPDATE_NEEDED, isCultureSavedUpdateNeeded);
    }

    /**
     * Drops null entries before serializing. For example [null, a] gives the JSON of [a], while
     * null, [] or [null] give null, so setSettingBO removes the key.
     */
    private String getAssistanceRsaTypesJson(List<AssistanceRsaType> rsaTypes) {
        String assistanceRsaTypesJson = null;
        if (rsaTypes != null && !rsaTypes.isEmpty()) {
            rsaTypes = rsaTypes.stream().filter(Objects::nonNull).collect(Collectors.toList());
            if (!rsaTypes.isEmpty()) {
                assistanceRsaTypesJson = new Gson().toJson(rsaTypes);
            }
        }
        return assistanceRsaTypesJson;
    }

    /**
     * Same rule as the RSA types: the result is null unless at least one non-null status remains
     * after filtering.
     */
    private String getAssistanceRsaStatusesJson(List<AssistanceRsaStatus> rsaStatuses) {
        String assistanceRsaStatusJson = null;
        if (rsaStatuses != null && !rsaStatuses.isEmpty()) {
            rsaStatuses = rsaStatuses.stream().filter(Objects::nonNull).collect(Collectors.toList());
            if (!rsaStatuses.isEmpty()) {
                assistanceRsaStatusJson = new Gson().toJson(rsaStatuses);
            }
        }
        return assistanceRsaStatusJson;
    }

    /**
     * Same filtering rule. The JSON written from PromotedServices entries is read back by
     * getPromotedServices as PromotedService objects, with Gson matching fields by name.
     */
    private String getPromotedServicesJson(List<PromotedServices> promotedServices) {
        String promotedServicesJson = null;
        if (promotedServices != null && !promotedServices.isEmpty()) {
            promotedServices = promotedServices.stream().filter(Objects::nonNull).collect(Collectors.toList());
            if (!promotedServices.isEmpty()) {
                promotedServicesJson = new Gson().toJson(promotedServices);
            }
        }
        return promotedServicesJson;
    }

    /**
     * A null argument gives null, so setSettingBO removes the PREF_ONLY_YOU_PARAMS key.
     */
    private String getOnlyYouParams(OnlyYouParams onlyYouParams){
        if (onlyYouParams != null) {
            return new Gson().toJson(onlyYouParams);
        }
        return null;
    }

    /**
     * A fresh Gson parses the stored JSON on each call. When the key is absent the "" default is
     * empty input, and Gson returns null for it.
     */
    public List<AssistanceRsaType> getAssistanceRsaTypes() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_ASSISTANCE_RSA_TYPE, "");
        if(json!=null) {
            return gson.fromJson(json,new TypeToken<List<AssistanceRsaType>>(){}.getType());
        }
        return null;
    }
    /**
     * Same decoding as getAssistanceRsaTypes, so an absent key gives null.
     */
    public List<AssistanceRsaStatus> getAssistanceRsaStatuses() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_ASSISTANCE_RSA_STATUS, "");
        if(json!=null) {
            return gson.fromJson(json,new TypeToken<List<AssistanceRsaStatus>>(){}.getType());
        }
        return null;
    }

    /**
     * Decodes into PromotedService, the type used by the notification bubble methods, not the
     * PromotedServices type the list was written from.
     */
    public List<PromotedService> getPromotedServices(){
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_PROMOTED_SERVICES, "");
        if(json!=null) {
            return gson.fromJson(json,new TypeToken<List<PromotedService>>(){}.getType());
        }
        return null;
    }

    /**
     * Decodes one OnlyYouParams object; when setSettingBO had no params and the key was removed,
     * the result is null.
     */
    public OnlyYouParams getOnlyYouParams() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_ONLY_YOU_PARAMS, "");
        if(json!=null) {
            return gson.fromJson(json,new TypeToken<OnlyYouParams>(){}.getType());
        }
        return null;
    }

    /**
     * Defaults to "" before setSavedAppVersion runs.
     */
    public String getSavedAppVersion(){
        return sharedPreferences.getString(PREF_SAVED_APP_VERSION,"");
    }

    public void setSavedAppVersion(String savedApplicationVersion){
        setString(PREF_SAVED_APP_VERSION, savedApplicationVersion);
    }

    public boolean isSamsNavcoInWebview() {
        return sharedPreferences.getBoolean(PREF_SAMS_NAVCO_IN_WEBVIEW, false);
    }

    public boolean isSamsTmtsInWebview() {
        return sharedPreferences.getBoolean(PREF_SAMS_TMTS_IN_WEBVIEW, false);
    }

    public boolean isSamsRemotelevInWebview() {
        return sharedPreferences.getBoolean(PREF_SAMS_REMOTELEV_IN_WEBVIEW, false);
    }

    /**
     * Defaults to true, so the documentation card notification counts as pending until the setter
     * stores false.
     */
    public boolean isDocumentationCardNotification() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_INFO, true);
    }

    public void setDocumentationCardNotification(boolean isDocumentationCardNotification){
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_INFO, isDocumentationCardNotification);
    }

    /**
     * Also defaults to true until setDocUpdateClicked stores false.
     */
    public boolean isDocUpdateClicked() {
        return sharedPreferences.getBoolean(PREF_SCAN_MY_CAR_VEHICLE_UPDATE,true);
    }

    public void setDocUpdateClicked(boolean isDocUpdateClicked) {
        setBoolean(PREF_SCAN_MY_CAR_VEHICLE_UPDATE, isDocUpdateClicked);
    }

    /**
     * Stores the current time in milliseconds for this VIN.
     */
    public void setCloseConnectedNotificationsBubble(String vin){
        setLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE+vin, new Date().getTime());
    }
    /**
     * A stored 0 or an absent key means the bubble was never closed, and null is returned instead
     * of an epoch date.
     */
    public Date getDateCloseConnectedNotificationsBubble(String vin){
        long dataInMillis = sharedPreferences.getLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE+vin, 0);
        if(dataInMillis == 0){
            return null;
        }
        Date date = new Date();
        date.setTime(dataInMillis);
        return date;
    }

        /**
         * Same pattern as the connected-notifications bubble, under its own per-VIN prefix.
         */
        public void setCloseConnectedNotificationsBubbleDimboDiscover(String vin){
        setLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER+vin, new Date().getTime());
    }
    public Date getDateCloseConnectedNotificationsBubbleDimboDiscover(String vin){
        long dataInMillis = sharedPreferences.getLong(PREF_PREFIX_CONNECTED_NOTIFICATION_BUBBLE_DIMBO_DISCOVER+vin, 0);
        if(dataInMillis == 0){
            return null;
        }
        Date date = new Date();
        date.setTime(dataInMillis);
        return date;
    }

    /**
     * Serializes one service to JSON under the prefix plus the VIN; reading it back gives a new
     * object, not this instance.
     */
    public void setNotificationBubbleServicesList(PromotedService service, String vin) {
        Gson gson = new Gson();
        String servicesString = gson.toJson(service);
        setString(PREF_NOTIFICATION_BUBBLE_SERVICESLIST + vin, servicesString);
    }

    /**
     * An absent key gives "" and so a null service.
     */
    public PromotedService getNotificationBubbleServicesList(String vin) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_NOTIFICATION_BUBBLE_SERVICESLIST + vin, "");
        if (json != null) {
            return gson.fromJson(json, new TypeToken<PromotedService>() {}.getType());
        }
        return null;
    }

    /**
     * Same JSON-per-VIN storage as the services list bubble, under the videos prefix.
     */
    public void setNotificationBubbleVideos(PromotedService service, String vin) {
        Gson gson = new Gson();
        String servicesString = gson.toJson(service);
        setString(PREF_NOTIFICATION_BUBBLE_VIDEOS + vin, servicesString);
    }

    public PromotedService getNotificationBubbleVideos(String vin) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_NOTIFICATION_BUBBLE_VIDEOS + vin, "");
        if (json != null) {
            return gson.fromJson(json, new TypeToken<PromotedService>() {}.getType());
        }
        return null;
    }

    /**
     * Decodes the last clicked favorite dealer; absent data gives null.
     */
    public DealerBO getLastClickFavDealerInfo() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_LAST_CLICKED_MARKER_FAVDEALER, "");
        if (json != null) {
            return gson.fromJson(json, new TypeToken<DealerBO>() {}.getType());
        }
        return null;
    }
    /**
     * Replaces the previous dealer JSON; only one dealer is kept.
     */
    public void putLastClickFavDealerInfo(DealerBO bo) {
        Gson gson = new Gson();
        String str = gson.toJson(bo);
        setString(PREF_LAST_CLICKED_MARKER_FAVDEALER, str);
    }

    /**
     * Same JSON-per-VIN storage as the other bubbles, under the Dimbo discover prefix.
     */
    public void setNotificationBubbleDimboDiscover(PromotedService service, String vin) {
        Gson gson = new Gson();
        String servicesString = gson.toJson(service);
        setString(PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER + vin, servicesString);
    }

    public PromotedService getNotificationBubbleDimboDiscover(String vin) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(PREF_NOTIFICATION_BUBBLE_DIMBO_DISCOVER + vin, "");
        if (json != null) {
            return gson.fromJson(json, new TypeToken<PromotedService>() {}.getType());
        }
        return null;
    }

    /**
     * Defaults to "none" when setSettingBO has removed the key or never ran.
     */
    public String getContactFrom(){
        return sharedPreferences.getString(PREF_CONTACT_FORM,"none");
    }

    public boolean isSendToNavEnable(){
        return sharedPreferences.getBoolean(PREF_SEND_TO_NAV_ENABLE,false);
    }

    public boolean isFindMyCarEnable() {
        return sharedPreferences.getBoolean(PREF_FIND_MY_CAR_ENABLE, false);
    }

    public boolean isSmartAppsEnable() {
        return sharedPreferences.getBoolean(PREF_SMART_APPS_ENABLE,false);
    }

    public boolean isDealerLocatorEnable() {
        return sharedPreferences.getBoolean(PREF_DEALER_LOCATOR_ENABLE, false);
    }

    public boolean isChargingTipsFaqEnable() {
        return sharedPreferences.getBoolean(PREF_CHARGING_TIPS_FAQ_ENABLE, false);
    }

    public boolean isDimboEnable() {
        return sharedPreferences.getBoolean(PREF_DIMBO_ENABLE, false);
    }

    public boolean isDimboWebviewEnable() {
        return sharedPreferences.getBoolean(PREF_DIMBO_WEBVIEW_ENABLE, false);
    }

    public String getContractFinance() {
        return sharedPreferences.getString(PREF_CONTRACT_FINANCE,"");
    }

    public String getContractInsurance() {
        return sharedPreferences.getString(PREF_CONTRACT_INSURANCE,"");
    }

    /**
     * Filled from settings.getLcvstellantis() in setSettingBO.
     */
    public boolean isLcvLantera(){
        return sharedPreferences.getBoolean(PREF_LCV_LANTERA, false);
    }

    /**
     * Only ever writes true for the VIN; the getter defaults to false for VINs never written.
     */
    public void setDisableDimboCongrats(String vin) {
        setBoolean(PREF_DISABLE_DIMBO_CONGRATS + vin, true);
    }

    public boolean isDisableDimboCongrats(String vin) {
        return sharedPreferences.getBoolean(PREF_DISABLE_DIMBO_CONGRATS + vin, false);
    }

    /**
     * Returns 0 for a VIN whose trips were never fetched, so a caller comparing with the current
     * time sees a very old fetch.
     */
    public long getLastBTATripsUpdateTime(String vin) {
        return sharedPreferences.getLong(PREF_LAST_BTA_TRIPS_FETCH_TIME + vin, 0);
    }

    public void setLastBTATripsUpdateTime(long timestamp, String vin){
        setLong(PREF_LAST_BTA_TRIPS_FETCH_TIME+vin, timestamp);
    }

    /**
     * Same per-VIN rule as the trips time, under the alerts prefix.
     */
    public long getLastBTAAlertsUpdateTime(String vin) {
        return sharedPreferences.getLong(PREF_LAST_BTA_ALERTS_FETCH_TIME + vin, 0);
    }

    public void setLastBTAAlertsUpdateTime(long timestamp, String vin){
        setLong(PREF_LAST_BTA_ALERTS_FETCH_TIME+vin, timestamp);
    }

    /**
     * Read under the lock on this instance, the same lock setMymToken and the CAT token methods
     * hold. Returns null when no token is stored.
     */
    public String getMymToken() {
        synchronized (this) {
            return sharedPreferences.getString(PREF_MYM_TOKEN, null);
        }
    }

    /**
     * commit writes to disk before returning, unlike apply. A null token removes the key, so
     * getMymToken returns null afterwards.
     */
    public void setMymToken(String token) {
        synchronized (this) {
            if (token != null) {
                sharedPreferences.edit().putString(PREF_MYM_TOKEN, token).commit();
            } else {
                sharedPreferences.edit().remove(PREF_MYM_TOKEN).commit();
            }
        }
    }

    /**
     * @return Current selected tab in Maintenance Fragment
     */

    public int getCurrentMaintenanceTab() {
        // Defaults to tab 0 when no tab has been stored.
        return sharedPreferences.getInt(PREF_MAINTENANCE_CURRENT_TAB, 0);
    }

    public void setCurrentMaintenanceTab(int maintenanceTab) {
        setInt(PREF_MAINTENANCE_CURRENT_TAB, maintenanceTab);
    }

    /**
     * 0 when no performed maintenance id has been stored.
     */
    public long getCurrentMaintenancePerformedId() {
        return sharedPreferences.getLong(PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID, 0);
    }

    public void setCurrentMaintenancePerformedId(long performedId) {
        setLong(PREF_MAINTENANCE_CURRENTLY_PERFORMED_PREF_ID, performedId);
    }

    /**
     * Rate-app values are written directly through an editor with apply; both read 0 when never
     * set.
     */
    public void setPrefRateAppFirstViewDate(long value) {
        sharedPreferences.edit().putLong(PREF_RATE_APP_FIRST_VIEW_DATE, value).apply();
    }

    public long getPrefRateAppFirstViewDate() {
        return sharedPreferences.getLong(PREF_RATE_APP_FIRST_VIEW_DATE, 0);
    }

    public void setPrefRateAppCountViews(int value) {
        sharedPreferences.edit().putInt(PREF_RATE_APP_COUNT_VIEWS, value).apply();
    }

    /**
     * Stores the fuel price data string as given; the getter returns "" when absent.
     */
    public void setPrefFuelPrice(String data) {
        sharedPreferences.edit().putString(PREF_FUEL_PRICE_DATA, data).apply();
    }

    public String getPrefFuelPrice() {
        return sharedPreferences.getString(PREF_FUEL_PRICE_DATA, "");
    }

    public int getPrefRateAppCountViews() {
        return sharedPreferences.getInt(PREF_RATE_APP_COUNT_VIEWS, 0);
    }

    /**
     * Version code defaults to 0 when never stored.
     */
    public void setAppVersionCode(int value) {
        setInt(PREF_VERSION_CODE, value);
    }

    public int getAppVersionCode() {
        return sharedPreferences.getInt(PREF_VERSION_CODE, 0);
    }

    /**
     * value is unboxed for setBoolean, so a null argument throws NullPointerException.
     */
    public void setUpgraded(Boolean value) {
        setBoolean(PREF_ISUPGRADED, value);
    }

    public Boolean isUpgraded() {
        return sharedPreferences.getBoolean(PREF_ISUPGRADED, false);
    }

    /**
     * Kept under "PREF_LOGIN_TOKEN", apart from the MyM token, but guarded by the same lock on
     * this instance.
     */
    public String getCatToken() {
        synchronized (this) {
            return sharedPreferences.getString(PREF_CAT_TOKEN, null);
        }
    }

    /**
     * Same commit-or-remove logic as setMymToken.
     */
    public void setCatToken(String token) {
        synchronized (this) {
            if (token != null) {
                sharedPreferences.edit().putString(PREF_CAT_TOKEN, token).commit();
            } else {
                sharedPreferences.edit().remove(PREF_CAT_TOKEN).commit();
            }
        }
    }

    /**
     * Timestamp of the last reload request, 0 until first written.
     */
    public void setPrefLastUpdateRequestReloadData(long value) {
        sharedPreferences.edit().putLong(PREF_LAST_UPDATE_REQUEST_RELOAD_DATA, value).apply();
    }

    public long getPrefLastUpdateRequestReloadData() {
        return sharedPreferences.getLong(PREF_LAST_UPDATE_REQUEST_RELOAD_DATA, 0);
    }

    /**
     * Timeline and mileage flags default to false and change only through their setters.
     */
    public boolean isTimelineToDo() {
        return sharedPreferences.getBoolean(PREF_TIME_LINE_TODO, false);
    }

    public void setTimelineToDo(boolean value) {
        setBoolean(PREF_TIME_LINE_TODO, value);
    }

    public boolean isTimelinePerformed() {
        return sharedPreferences.getBoolean(PREF_TIME_LINE_PERFORMED, false);
    }

    public void setTimelinePerformed(boolean value) {
        setBoolean(PREF_TIME_LINE_PERFORMED, value);
    }
    public boolean isMileageUpdated() {
        return sharedPreferences.getBoolean(PREF_MILEAGE_UPDATE, false);
    }

    public void setMileageUpdate(boolean value) {
        setBoolean(PREF_MILEAGE_UPDATE, value);
    }
    /**
     * Keeps the last LRR JSON response as a raw string; nothing is parsed here.
     */
    public void setLastLrrResponse(String value) {
        sharedPreferences.edit().putString(LAST_LRR_JSON_RESPONSE, value).apply();
    }

    public String getLastLrrResponse() {
        return sharedPreferences.getString(LAST_LRR_JSON_RESPONSE, "");
    }

    /**
     * True only when the stored PRDV parameter is "1"; absent or any other value gives false.
     */
    public boolean isCentralPRDV(){
        return "1".equalsIgnoreCase(sharedPreferences.getString(PREF_PRDV_PARAMS, ""));
    }
    public String getPrdvUrl(){
        return sharedPreferences.getString(PREF_PRDV_URL, "");
    }
    /**
     * Compares without regard to case, so "natif" or "Natif" also count as native.
     */
    public Boolean isPrdvNative(){
        return "NATIF".equalsIgnoreCase(sharedPreferences.getString(PREF_PRDV_TYPE, ""));
    }
    /**
     * True whenever the key exists. A null PRDV type in settings removes the key and gives false,
     * while an empty string still gives true.
     */
    public Boolean isPrdvActive(){
        return sharedPreferences.getString(PREF_PRDV_TYPE, null) != null;
    }
    public Boolean isOcrAwsEnable(){
        return sharedPreferences.getBoolean(PREF_OCR_AWS, false);
    }
    public String getAppSaleforcesSFID(){
        return sharedPreferences.getString(PREF_APP_SALESFORCE_SFID, "");
    }
    public Boolean isChargeLocatorServiceEnable(){
        return sharedPreferences.getBoolean(PREF_CHARGE_LOCATOR_SERVICE_ENABLE, false);
    }
    /**
     * All five strings are read on each call, with "" for absent ones, but they are used only when
     * the enable flag is true.
     */
    public ChargeLocatorServiceParam getChargeLocatorService(){
        String iconURL = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_ICON,"");
        String appName = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_APP_NAME,"");
        String packageName = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_PACKAGE_NAME,"");
        String serviceURL = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_URL,"");
        String appId = sharedPreferences.getString(PREF_CHARGE_LOCATOR_SERVICE_APP_ID,"");
        if(isChargeLocatorServiceEnable()) {
            // The constructor takes the values in this order, which differs from the order they
            // are read: service URL, icon, app name, app id, package name.
            chargeLocatorService = new ChargeLocatorServiceParam(serviceURL, iconURL, appName, appId, packageName);
        } else {
            // A disabled service gives null, not an object with empty fields.
            chargeLocatorService = null;
        }
        return chargeLocatorService;
    }

    public Boolean isCustomerHelpEnable(){
        return sharedPreferences.getBoolean(PREF_CUSTOMERHELP_ENABLE, false);
    }



    public String getCustomerHelpFaq(){
        return sharedPreferences.getString(PREF_CUSTOMERHELP_FAQ, "");
    }

    public String getCustomerHelpTel(){
        return sharedPreferences.getString(PREF_CUSTOMERHELP_TEL, "");
    }

    public String getCustomerHelpEmail(){
        return sharedPreferences.getString(PREF_CUSTOMERHELP_EMAIL, "");
    }

    /**
     * Club, rent and valet flags were stored as false by setSettingBO when their values were null.
     */
    public Boolean isClubV2Enable(){
        return sharedPreferences.getBoolean(PREF_CLUBV2_ENABLE, false);

    }

    public String getClubV2URL(){
        return sharedPreferences.getString(PREF_CLUBV2_URL, "");
    }

    public String getClubV2CGU(){
        return sharedPreferences.getString(PREF_CLUBV2_CGU, "");
    }

    public String getClubV2Unsubscribe(){
        return sharedPreferences.getString(PREF_CLUBV2_UNSUBSCRIBE, "");
    }

    public Boolean isRentEnabe(){
        return sharedPreferences.getBoolean(PREF_RENT_ENABLE, false);

    }

    public String getRentURL(){
        return sharedPreferences.getString(PREF_RENT_URL, "");
    }

    public Boolean isValetEnable(){
        return sharedPreferences.getBoolean(PREF_VALET_ENABLE, false);

    }

    public String getValetURL(){
        return sharedPreferences.getString(PREF_VALET_URL, "");
    }

    public String getLastCulture() {
        return sharedPreferences.getString(PREF_LAST_CULTURE, "");
    }

    public String getUpdateNewReleaseVersionShown() {
        return sharedPreferences.getString(PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION, "");
    }

    public void setUpdateNewReleaseVersionShown(String version) {
        setString(PREF_UPDATE_NEW_RELEASE_SHOWN_VERSION, version);
    }

    public int getUpdateManagementMessageCounterOS() {
        return sharedPreferences.getInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS, 0);
    }

    public void setUpdateManagementMessageCounterOS(int counter) {
        setInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_OS, counter);
    }

    public int getUpdateManagementMessageCounterMYM() {
        return sharedPreferences.getInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM, 0);
    }

    public void setUpdateManagementMessageCounterMYM(int counter) {
        setInt(PREF_UPDATE_MANAGEMENT_MESSAGE_COUNTER_MYM, counter);
    }

    /**
     * A null date stores 0, which the getter also returns when nothing was ever stored, so 0 means
     * no date.
     */
    public void setUpdateManagementDateShownOS(Date date) {
        if (date == null) {
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS, 0L);
        } else {
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS, date.getTime());
        }
    }

    /**
     * Returns a boxed Long built from the primitive read, so it is never null.
     */
    public Long getUpdateManagementDateShownOS() {
        return sharedPreferences.getLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_OS, 0);
    }

    /**
     * Same null-to-0 rule as the OS date.
     */
    public void setUpdateManagementDateShownMYM(Date date) {
        if (date == null) {
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM, 0L);
        } else {
            setLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM, date.getTime());
        }
    }

    public Long getUpdateManagementDateShownMYM() {
        return sharedPreferences.getLong(PREF_UPDATE_MANAGEMENT_DATE_SHOWN_MYM, 0);
    }

    public boolean isAlertListViewed() {
        return sharedPreferences.getBoolean(PREF_ALERT_LIST_VIEWED, false);
    }

    public void setAlertListViewed(boolean value) {
        setBoolean(PREF_ALERT_LIST_VIEWED, value);
    }

    public boolean isDIMBOAlertVisible() {
        return sharedPreferences.getBoolean(PREF_DIMBO_ALERT, false);
    }

    public void setDIMBOAlertVisible(boolean value) {
        setBoolean(PREF_DIMBO_ALERT, value);
    }

    /**
     * Returns 0 until setLastTimeShowedPopUp stores a value.
     */
    public Long getLastTimeShowedPopUp() {
        return sharedPreferences.getLong(PREF_LAST_TIME_SHOWED_POP_UP, 0);
    }

    public void setLastTimeShowedPopUp(Long value) {
        setLong(PREF_LAST_TIME_SHOWED_POP_UP, value);
    }

    public Boolean getPopUpYesClicked() {
        return sharedPreferences.getBoolean(PREF_POP_UP_YES_CLICKED, false);
    }

    public void setPopUpYesClicked(Boolean value) {
        setBoolean(PREF_POP_UP_YES_CLICKED, value);
    }

    public boolean isHomeUIUpdateEnabled() {
        return sharedPreferences.getBoolean(PREF_NEED_HOME_UI_UPDATE, false);
    }

    public void setHomeUIUpdate(boolean value) {
        setBoolean(PREF_NEED_HOME_UI_UPDATE, value);
    }

    /**
     * Defaults to false until setOnlyYouMember stores true.
     */
    public boolean isOnlyYouMember(){
        return sharedPreferences.getBoolean(PREF_ONLY_YOU_MEMBER,false);
    }

    public void setOnlyYouMember(boolean value){
        setBoolean(PREF_ONLY_YOU_MEMBER,value);
    }

    public boolean isComingFromOnlyYouPresentation(){
        return sharedPreferences.getBoolean(PREF_ONLY_YOU_PRESENTATION,false);
    }

    /**
     * Stores the last display type per VIN; an unknown VIN reads "".
     */
    public void setMaintenanceDisplayTypeForVin(String vinCode,String lastDisplayedType){
        setString(PREF_MAINTENANCE_DISPLAY_TYPE_VIN+vinCode,lastDisplayedType);
    }

    public String getMaintenanceDisplayTypeForVin(String vinCode){
        return sharedPreferences.getString(PREF_MAINTENANCE_DISPLAY_TYPE_VIN+vinCode,"");
    }

    public void setComingFromOnlyYouPresentation(boolean value){
        setBoolean(PREF_ONLY_YOU_PRESENTATION,value);
    }

    public String getCGUWebViewUrl(){
        return sharedPreferences.getString(PREF_CGU_WEBVIEW,"");
    }

    public String getUrlVoyents(){
        return sharedPreferences.getString(PREF_URL_VOYANTS,"");
    }

    /**
     * Returns the full settings JSON written by setSettingBO, or "" before the first call.
     */
    public String getSettingsInfo(){
        return sharedPreferences.getString(PREF_SETTINGS_INFO,"");
    }

    public void setCGUAPISuccess(boolean value){
        setBoolean(PREF_CGU_API_SUCCESS_FLAG,value);
    }

    public boolean isCGUAPISuccess(){
        return sharedPreferences.getBoolean(PREF_CGU_API_SUCCESS_FLAG,false);
    }

    public boolean isRemoteAccessEnable(){
        return sharedPreferences.getBoolean(PREF_REMOTE_ACCESS_ENABLE,false);
    }

    /**
     * typePopUp must be the text of one of the thirteen handled key names, for example
     * "PREF_TMTS_DISCOVER_BUTTON_CLICKED". Any other text, including PREF_DISCOVER_BUTTON_CLICKED
     * and PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED, stores nothing.
     */
    public void setDiscoverButtonClicked(String typePopUp) {
        // A switch on a null String throws NullPointerException, so typePopUp must not be null.
        switch (typePopUp) {
            case PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_VIDEOS_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_VIDEOS_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_RACCESS_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_RACCESS_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_TMTS_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_TMTS_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED, true);
                break;
            case PREF_NAC_DISCOVER_BUTTON_CLICKED:
                setBoolean(PREF_NAC_DISCOVER_BUTTON_CLICKED, true);
                break;
        }
    }

    /**
     * Covers the same thirteen names as setDiscoverButtonClicked; each reads false until clicked,
     * and a name not listed returns false.
     */
    public boolean isDiscoverButtonClicked(String typePopUp){
        switch (typePopUp) {
            case PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED, false);
            case PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED, false);
            case PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_DIMBO_LEAD_DISCOVER_BUTTON_CLICKED, false);
            case PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED, false);
            case PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED, false);
            case PREF_VIDEOS_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_VIDEOS_DISCOVER_BUTTON_CLICKED, false);
            case PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_SERVICELIST_DISCOVER_BUTTON_CLICKED, false);
            case PREF_RACCESS_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_RACCESS_DISCOVER_BUTTON_CLICKED, false);
            case PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED, false);
            case PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED, false);
            case PREF_TMTS_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_TMTS_DISCOVER_BUTTON_CLICKED, false);
            case PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_REMOTELEV_DISCOVER_BUTTON_CLICKED, false);
            case PREF_NAC_DISCOVER_BUTTON_CLICKED:
                return sharedPreferences.getBoolean(PREF_NAC_DISCOVER_BUTTON_CLICKED, false);

        }
        // Reached only for names outside the switch; a null name has already thrown.
        return false;
    }

    public void updateLastConnectedMessage(){
        // The culture context makes the date, the time and the string resource follow the app's
        // chosen culture.
        Context formattedLocalContext = UtilsKt.getCultureContext(context);
        // Formats the current moment twice, once with the year and once with the time, and puts
        // both into the notification text resource.
        String content = formattedLocalContext.getString(R.string.smartapps_foreground_notification_content, DateUtils.formatDateTime(formattedLocalContext, (new Date()).getTime(), DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(formattedLocalContext, (new Date()).getTime(), DateUtils.FORMAT_SHOW_TIME));
        // The key is a literal, not a constant, and getLastConnectedMessage must use the same
        // text.
        sharedPreferences.edit().putString("PREF_NOTIFICATION_CONTENT", content).apply();
    }

    public String getLastConnectedMessage(){
        return sharedPreferences.getString("PREF_NOTIFICATION_CONTENT", "");
    }


    /**
     * Shares its key with setSettingBO, which overwrites any value set here on its next call.
     */
    public boolean isSamsPaymentMethodEnable() {
        return sharedPreferences.getBoolean(PREF_SAMS_PAYMENT_METHOD_ENABLE, false);
    }

    public void setSamsPaymentMethodEnable(boolean isEnable) {
        setBoolean(PREF_SAMS_PAYMENT_METHOD_ENABLE, isEnable);
    }

    public String getSamsPaymentMethodUrl() {
        return sharedPreferences.getString(PREF_SAMS_PAYMENT_METHOD_URL, "");
    }

    /**
     * Also overwritten by the next setSettingBO call.
     */
    public void setSamsPaymentMethodUrl(String url) {
        setString(PREF_SAMS_PAYMENT_METHOD_URL, url);
    }

    public boolean getBiometricFlag(){
        return sharedPreferences.getBoolean(PREF_BIOMETRIC_ENABLED, false);
    }

    /**
     * Defaults to "notretrieved" until setPrivacyState stores a state.
     */
    public  String getPrivacyState(){
        return sharedPreferences.getString(PREF_PRIVACY_STATE,"notretrieved");
    }

    public void setPrivacyState(String state){
        setString(PREF_PRIVACY_STATE,state);
    }

    public String getAdvisorSiteGeo() {
        return sharedPreferences.getString(PREF_ADVISOR_SITE_GEO, "");
    }

    /**
     * Defaults to false and changes only through setMaintenancePerformedEnable.
     */
    public boolean isMaintenancePerformedEnable() {
        return sharedPreferences.getBoolean(PREF_MAINTENANCE_PERFORMED_FLAG, false);
    }

    public void setMaintenancePerformedEnable(boolean state) {
        setBoolean(PREF_MAINTENANCE_PERFORMED_FLAG,state);
    }

    public boolean isMyAmiPlayEnabled() {
        return sharedPreferences.getBoolean(PREF_MYMAMI_PLAY_ENABLED, false);
    }

    public String getMyAmiPlayStoreUrl() {
        return sharedPreferences.getString(PREF_MYMAMI_PLAY_STORE_URL, "");
    }

    public void setOnBoardTripBannerEnable(boolean enable) {
        setBoolean(PREF_ON_BOARD_TRIP_BANNER_BUTTON_ENABLE,enable);
    }

    /**
     * Defaults to true, so the on-board trip banner counts as enabled until
     * setOnBoardTripBannerEnable(false).
     */
    public Boolean getOnBoardTripBannerEnable() {
        return sharedPreferences.getBoolean(PREF_ON_BOARD_TRIP_BANNER_BUTTON_ENABLE, true);
    }

    /**
     * Filled by setSettingBO from the accessories store URL; "" before any settings are saved.
     */
    public String getAccessoriesStoreUrl() {
        return sharedPreferences.getString(PREF_ACCESSORIES_STORE_URL, "");
    }
}
