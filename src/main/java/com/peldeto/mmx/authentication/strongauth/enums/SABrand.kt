package com.peldeto.mmx.authentication.strongauth.enums

/** Brands strong authentication serves. */
enum class SABrand {
    PEUGEOT, CITROEN, DS, OPEL, VAUXHALL
}
