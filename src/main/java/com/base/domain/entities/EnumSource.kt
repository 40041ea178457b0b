package com.base.domain.entities

/**
 * Enum to manage the source of the information.
 */
enum class EnumSource {
    /**
     * Source from the smartphone.
     */
    SMARTPHONE,

    /**
     * Source from the BTA.
     */
    BTA,

    /**
     * Source from the SmartApps V1.
     */
    SMARTAPPS_V1,

    /**
     * Source from the SmartApps V2.
     */
    SMARTAPPS_V2,

    /**
     * Source from the Cycling.
     */
    CYCLING
}
