package com.obreno.pims.core.model.config

import com.obreno.pims.core.model.EnumValue

/**
 * Server environment given to PIMS initialize ("environment").
 */
enum class Environment(override val value: String) : EnumValue {
    PreProd("preProduction"),
    Prod("production");
}
