package com.obreno.mmx.uvs.utils

/**
 * Constants helper file
 */
object Constants {
    /**
     * Key for the car keys
     */
    const val CAR_KEYS = "car_keys"

    /**
     * Key for the car title
     */
    const val CAR_TITLE = "car_title"

    /**
     * Name of preference UVS
     */
    const val KEY_UVS_PREFS = "UVS_PREFS"

    //name of the module
    const val COMPONENT_NAME = "UVS"

    /**
     * Prefix of the V2 steps key; changing it stops the migration finding saved steps.
     */
    const val PREF_KEY_STEPS = "steps"
}
