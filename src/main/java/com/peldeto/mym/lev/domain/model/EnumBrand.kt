package com.peldeto.mym.lev.domain.model

/** The brand of the app, which picks the LEV dashboard's look. */
enum class EnumBrand {
    CITROEN,
    DS,
    OPEL,
    PEUGEOT,
    VAUXHALL
}
