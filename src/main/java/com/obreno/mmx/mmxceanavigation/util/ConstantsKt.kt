/*
 * Shared constants for this component: the name passed as the component argument to every logging
 * helper, preference keys and the preference file name, a key separator, two vehicle signal
 * identifiers, and a ready-made error built with code 404.
 */
package com.obreno.mmx.mmxceanavigation.util

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

/**
 * Every helper in the logger extensions passes this value, so changing it changes how all of this
 * component's log entries are tagged.
 */
internal const val COMPONENT_NAME = "MMXCEANavigation"
internal const val PREF_KEY_MUST_START_SERVICE = "valid-device"
internal const val PREF_KEY_DESTINATIONS = "destinations"
internal const val PREF_KEY_ALLOW_SERVICE = "allow-service"
internal const val PREF_KEY_CUSTOMER_ID = "customerId"
internal const val PREF_KEY_ENVIRONMENT = "environment"
internal const val PREF_KEY_NOTIFICATION_TEXT = "PREF_NOTIFICATION_CONTENT"
internal const val PREF_KEY_NOTIFICATION_TITLE = "PREF_NOTIFICATION_TITLE"
internal const val DATA_KEY_SEPARATOR = "#"
internal const val PREFERENCE_FILE = "mmxceanavigation_preferences"

/**
 * The two signal identifiers are plain dotted strings and must match the vehicle side exactly,
 * letter case included.
 */
internal const val SIGNAL_VIN = "CEA.Configuration.VIN"
internal const val SIGNAL_SEND_DESTINATION = "CEA.Navigation.GPSDestination"

/**
 * Failure reason when device has not been discovered
 */
internal val deviceNotFoundError =
        MMXCEANavigationError.CEAError(404, "Device has not been found")
