package com.peldeto.mym.smartapps.domain.model

/** The tutorials of the trips feature, each a set of slides. */
enum class EnumTutos {
    BLUETOOTH_TUTO,
    TRIPS_TUTO
}
