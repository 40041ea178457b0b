package com.obreno.mmx.tripndrive.models

import com.obreno.mmx.foundation.extensions.EnumValue

/**
 * Enumeration value for sorting trips.
 */
enum class OrderTripsAction(override val value: String) : EnumValue {
    /**
     * Ascendant order action
     */
    ASC("asc"),

    /**
     * Descendant order action
     */
    DESC("desc")
}
