package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

/**
 * Kind of customer the PIMS instance serves ("mode").
 */
enum class PIMSMode(override val value: String) : EnumValue {
    B2C("B2C"),
    B2B("B2B");
}
