package com.obreno.mmx.tripndrive.models

import com.obreno.mmx.foundation.extensions.EnumValue

/**
 * Enumeration value for sorting trips.
 */
enum class OrderTripsAction(private val value: String) : EnumValue {
    /**
     * Ascendant order action
     */
    ASC("asc"),

    /**
     * Descendant order action
     */
    DESC("desc");

    /**
     * Getter for the value of the order action.
     * @return The value of the order action.
     */
    override fun getValue() = value
}
