/*
 * Holds the string keys under which user preferences are stored through UserProfileService, plus
 * one helper that deletes a vehicle's keys. Keys whose value ends in an underscore are prefixes:
 * callers append an identifier to form the real key, so one prefix yields a separate entry per
 * identifier. deletePreferencesForVin uses that scheme, rebuilding each vehicle key from its
 * prefix and the VIN and removing it from the given user's profile.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

/**
 * The type Pref utils.
 */
public final class PrefUtils {

    /**
     * The constant PREF_USER_APP_TUTO_SHOWN.
     */
    public static final String PREF_USER_APP_TUTO_SHOWN = "APP_TUTO_SHOWN";

    /**
     * The constant PREF_USER_CGU_VALIDATE.
     */
    public static final String PREF_USER_CGU_VALIDATE = "PARAM_CGU_VALIDATION_DATE_";

    /**
     * The constant PREF_REDIRECT_MYDS_DIALOG.
     */
    public static final String PREF_REDIRECT_MYDS_DIALOG = "PREF_REDIRECT_MYDS_DIALOG";

    /**
     * The constant PREF_LAST_SEEN_TRIP_DATE.
     */
    public static final String PREF_LAST_SEEN_TRIP_DATE = "PREF_LAST_SEEN_TRIP_DATE_";

    /**
     * The constant PREF_NEXT_MAINTENANCE_DAYS.
     */
    public static final String PREF_NEXT_MAINTENANCE_DAYS = "PREF_NEXT_MAINTENANCE_DAYS";

    /**
     * The constant PREF_NEXT_MAINTENANCE_DISTANCE.
     */
    public static final String PREF_NEXT_MAINTENANCE_DISTANCE = "PREF_NEXT_MAINTENANCE_DISTANCE";

    /**
     * The constant PREF_NEXT_MAINTENANCE_PASSED.
     */
    public static final String PREF_NEXT_MAINTENANCE_PASSED = "PREF_NEXT_MAINTENANCE_PASSED";

    /**
     * The constant PREF_PROTOCOL_SELECTED.
     */
    public static final String PREF_PROTOCOL_SELECTED = "PREF_PROTOCOL_SELECTED";

    /**
     * The constant PREF_FAV_DEALER_CHANGED.
     */
    public static final String PREF_FAV_DEALER_CHANGED = "PREF_FAV_DEALER_CHANGED";

    /**
     * The constant PREF_FOR_FUEL_PRICE.
     */
    public static final String PREF_FOR_FUEL_PRICE = "PREF_FOR_FUEL_PRICE";

    /**
     * The constant PREF_UNIT_VOLUME.
     */
    public static final String PREF_UNIT_VOLUME = "PREF_UNIT_VOLUME";

    /**
     * The constant PREF_UNIT_DISTANCE.
     */
    public static final String PREF_UNIT_DISTANCE = "PREF_UNIT_DISTANCE";

    /**
     * The constant PREF_UNIT_FUEL_PRICE.
     */
    public static final String PREF_UNIT_FUEL_PRICE = "PREF_UNIT_FUEL_PRICE";

    /**
     * The constant PREF_UNIT_CONSUMPTION.
     */
    public static final String PREF_UNIT_CONSUMPTION = "PREF_UNIT_CONSUMPTION";

    /**
     * The constant PREF_UNIT_CURRENCY.
     */
    public static final String PREF_UNIT_CURRENCY = "PREF_UNIT_CURRENCY";

    /**
     * The constant PREF_UNIT_COUNTRY.
     */
    public static final String PREF_UNIT_COUNTRY = "PREF_UNIT_COUNTRY";

    /**
     * The constant PREF_LAST_CULTURE.
     */
    public static final String PREF_LAST_CULTURE = "PREF_LAST_CULTURE";

    /**
     * The constant PREF_NOTIFICATION_TITLE.
     */
    public static final String PREF_NOTIFICATION_TITLE = "PREF_NOTIFICATION_TITLE";

    /**
     * The constant PREF_NOTIFICATION_CONTENT.
     */
    public static final String PREF_NOTIFICATION_CONTENT = "PREF_NOTIFICATION_CONTENT";

    /**
     * The constant PREF_DEBUG_BYPASS_MIDDLEWARE_ENV.
     */
    public static final String PREF_DEBUG_BYPASS_MIDDLEWARE_ENV = "PREF_DEBUG_BYPASS_MIDDLEWARE_ENV";

    /**
     * The constant PREF_INVALID_SMARTAPPS_TRIP_YEAR.
     */
    public static final String PREF_INVALID_SMARTAPPS_TRIP_YEAR = "PREF_INVALID_SMARTAPPS_TRIP_YEAR_";

    /**
     * The constant PREF_HAS_INVALID_NEW_TRIPS.
     */
    public static final String PREF_HAS_INVALID_NEW_TRIPS = "PREF_HAS_INVALID_NEW_TRIPS_";

    /**
     * Prefix key; appending a VIN gives one entry per vehicle, and deletePreferencesForVin clears
     * that entry.
     */
    public static final String PREF_PRIVILEGE_POPUP_IS_DISPLAY = "PREF_PRIVILEGE_POPUP_IS_DISPLAY_";

    /**
     * No trailing underscore, so this is one fixed key rather than a per-vehicle prefix.
     */
    public static final String PREF_LAST_COUNT_UNIVERSE_NOTIFICATION = "PREF_LAST_COUNT_UNIVERSE_NOTIFICATION";

    public static final String PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION = "PREF_LAST_TIMESTAMP_UNIVERSE_NOTIFICATION";

    /**
     * The stored text differs from the constant's name (it has no FOR_VIN part), so code reading
     * or writing this preference must use the constant rather than a hand-typed string; the same
     * holds for the two maintenance keys below.
     */
    public static final String PREF_FOR_VIN_NOTIFICATION_FUEL_DISMISSED = "PREF_NOTIFICATION_FUEL_DISMISSED_";

    public static final String PREF_FOR_VIN_NOTIFICATION_MAINTENANCE_WHEN = "PREF_NOTIFICATION_MAINTENANCE_WHEN_";

    public static final String PREF_FOR_VIN_NOTIFICATION_MAINTENANCE_DISMISSED = "PREF_NOTIFICATION_MAINTENANCE_DISMISSED_";

    /**
     * First of five last-seen version prefixes; deletePreferencesForVin removes all five for a
     * given VIN.
     */
    public static final String PREF_LAST_SEEN_NAC_MAPS_VERSION = "PREF_LAST_SEEN_NAC_MAPS_VERSION_";

    public static final String PREF_LAST_SEEN_MAPCARE_VERSION  = "PREF_LAST_SEEN_MAPCARE_VERSION_";

    public static final String PREF_LAST_SEEN_NAC_SOFT_VERSION = "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_";

    public static final String PREF_LAST_SEEN_RCC_VERSION      = "PREF_LAST_SEEN_RCC_VERSION_";

    public static final String PREF_LAST_SEEN_AIO_VERSION      = "PREF_LAST_SEEN_AIO_VERSION_";

    /**
     * Per-vehicle prefix that deletePreferencesForVin also removes.
     */
    public static final String PREF_LAST_SEEN_CAR_INFO_BADGE_DATE      = "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_";

    /**
     * Per-vehicle prefix, but deletePreferencesForVin does not remove it, so its entries outlive
     * the other vehicle keys.
     */
    public static final String PREF_BADGER_LAST_SEEN_TRIP_DATE= "PREF_BADGER_LAST_SEEN_TRIP_DATE_";


    public static final String PREF_ERROR_VERSION_INCOMPATIBLE = "PREF_ERROR_VERSION_INCOMPATIBLE";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private PrefUtils() {
    }

    /**
     * Removes seven per-vehicle entries from the profile of the user identified by uuid: the five
     * last-seen version keys, the car info badge date and the privilege popup flag. Other prefixed
     * keys in this class are left in place.
     */
    public static void deletePreferencesForVin(Context context, String uuid, String vinCode){
        // Each key is built by plain concatenation, e.g. PREF_LAST_SEEN_MAPCARE_VERSION_ plus
        // vinCode ABC123 gives PREF_LAST_SEEN_MAPCARE_VERSION_ABC123; a null vinCode turns into
        // the text null, so the key becomes PREF_LAST_SEEN_MAPCARE_VERSION_null. The removals are
        // independent, so their order has no effect.
        UserProfileService.getInstance().removeUserPreference(uuid,PREF_LAST_SEEN_MAPCARE_VERSION+vinCode);
        UserProfileService.getInstance().removeUserPreference(uuid,PREF_LAST_SEEN_NAC_MAPS_VERSION+vinCode);
        UserProfileService.getInstance().removeUserPreference(uuid,PREF_LAST_SEEN_NAC_SOFT_VERSION+vinCode);
        UserProfileService.getInstance().removeUserPreference(uuid,PREF_LAST_SEEN_RCC_VERSION+vinCode);
        UserProfileService.getInstance().removeUserPreference(uuid,PREF_LAST_SEEN_AIO_VERSION+vinCode);

        UserProfileService.getInstance().removeUserPreference(uuid,PREF_LAST_SEEN_CAR_INFO_BADGE_DATE+vinCode);

        UserProfileService.getInstance().removeUserPreference(uuid,PREF_PRIVILEGE_POPUP_IS_DISPLAY+vinCode);
    }

}
