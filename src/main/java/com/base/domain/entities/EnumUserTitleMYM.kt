package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumUserTitle

/**
 * Enum to manage the user title information.
 */
enum class EnumUserTitleMYM {
    UNKNOWN, MR, MRS, MISS, OTHER, MS;

    /**
     * Converts the current [EnumUserTitleMYM] to the corresponding [EnumUserTitle] from the MMX layer.
     *
     * @return The corresponding [EnumUserTitle].
     */
    fun toMMX(): EnumUserTitle = when(this){
        // Each constant maps to its same-named counterpart, and toMym reverses it, so round-trips
        // keep the title.
        UNKNOWN -> EnumUserTitle.UNKNOWN
        MR -> EnumUserTitle.MR
        MRS -> EnumUserTitle.MRS
        MISS -> EnumUserTitle.MISS
        OTHER -> EnumUserTitle.OTHER
        MS -> EnumUserTitle.MS
    }
}
