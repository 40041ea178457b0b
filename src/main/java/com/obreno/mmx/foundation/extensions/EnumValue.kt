package com.obreno.mmx.foundation.extensions

/**
 * Interface to an Enum
 */
interface EnumValue {
    /**
     * hasEnum and toEnumOrDefault require this but still look up constants by name.
     */
    val value: String
}
