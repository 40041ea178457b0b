package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

/**
 * Brand of the profile given to PIMS initialize (profile "brand").
 */
enum class PIMSBrand(override val value: String) : EnumValue {
    Peugeot("peugeot"),
    Citroen("citroen"),
    Ds("ds"),
    Opel("opel"),
    Vauxhall("vauxhall");
}
