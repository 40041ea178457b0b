package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer

/**
 * Enum to manage the type of dealer information.
 */
enum class EnumTypeDealerMYM {
    VN, APV;

    /**
     * Converts the current [EnumTypeDealerMYM] to the corresponding [EnumTypeDealer] from the MMX layer.
     *
     * @return The corresponding [EnumTypeDealer].
     */
    fun toMMX(): EnumTypeDealer = when (this) {
        // No else branch, so a new constant will not compile until mapped here.
        VN -> EnumTypeDealer.VN
        APV -> EnumTypeDealer.APV
    }
}
