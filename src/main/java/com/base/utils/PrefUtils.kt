/*
 * Preference key constants, two of which end in an underscore.
 */
package com.base.utils

const val PREF_HAS_INVALID_NEW_TRIPS = "PREF_HAS_INVALID_NEW_TRIPS_"
const val PREF_SHOW_SMARTAPPS_BANNER = "PREF_SHOW_SMARTAPPS_BANNER"
const val PREF_INVALID_SMARTAPPS_TRIP_YEAR = "PREF_INVALID_SMARTAPPS_TRIP_YEAR_"
