package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData

/**
 * Enum to manage the user miscellaneous data information.
 */
enum class EnumUserMiscDataMYM {
    USR_CPF, USR_RUT;

    /**
     * Converts the current [EnumUserMiscDataMYM] to the corresponding [EnumUserMiscData] from the MMX layer.
     *
     * @return The corresponding [EnumUserMiscData].
     */
    fun toMMX(): EnumUserMiscData = when(this){
        // One-to-one by name with EnumUserMiscData; toMym is the inverse, so update both together.
        USR_CPF -> EnumUserMiscData.USR_CPF
        USR_RUT -> EnumUserMiscData.USR_RUT
    }
}
