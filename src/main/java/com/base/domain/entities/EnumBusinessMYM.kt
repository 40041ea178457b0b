package com.base.domain.entities

import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

/**
 * Constructor of [EnumBusinessMYM] with the necessary fields.
 * @param code Code of the Business.
 */
enum class EnumBusinessMYM(var code: String) {
    UNDEFINED(""),
    A("A"),
    E("E"),
    APV("APV"),
    VN("VN"),
    VO("VO"),
    PR("PR"),
    D("D"),
    /**
     * Constant names cannot start with a digit, so numeric codes carry a prefix and code holds the
     * raw value.
     */
    Code165("165"),
    Code23("23");

    /**
     * Converts the current [EnumBusinessMYM] to the corresponding [EnumBusiness] from the MMX layer.
     *
     * @return The corresponding [EnumBusiness].
     */
    fun toMMX(): EnumBusiness = when (this) {
        // UNDEFINED reaches the else branch, as would any new constant without its own branch
        // here.
        A -> EnumBusiness.A
        E -> EnumBusiness.E
        APV -> EnumBusiness.APV
        VN -> EnumBusiness.VN
        VO -> EnumBusiness.VO
        PR -> EnumBusiness.PR
        D -> EnumBusiness.D
        Code165 -> EnumBusiness.Code165
        Code23 -> EnumBusiness.Code23
        else -> EnumBusiness.UNDEFINED
    }
}
