/*
 * Gives enums a common string value, implemented by AuthentBrand and AuthentEnv.
 */
package com.obreno.pims.authentUI.manager.model

interface EnumValue {
    val value: String
}
