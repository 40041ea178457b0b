/*
 * Lists the supported brands, each exposing its constant name as value.
 */
package com.obreno.pims.authentUI.manager.model

enum class AuthentBrand(override val value: String) : EnumValue {
    PEUGEOT("PEUGEOT"),
    CITROEN("CITROEN"),
    DS("DS"),
    OPEL("OPEL"),
    VAUXHALL("VAUXHALL")
}
