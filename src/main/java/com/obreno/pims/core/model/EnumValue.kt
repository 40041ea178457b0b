package com.obreno.pims.core.model

/**
 * An enum constant with the string form the PIMS commands use for it.
 */
interface EnumValue {
    val value: String
}
