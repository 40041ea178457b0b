@file:JvmName("EnumUserMiscDataMYMKt")

package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData

/**
 * Converts the current [EnumUserMiscData] to the corresponding [EnumUserMiscDataMYM] from the MYM layer.
 *
 * @return The corresponding [EnumUserMiscDataMYM].
 */
fun EnumUserMiscData.toMym(): EnumUserMiscDataMYM = when(this){
    // No else branch, so every EnumUserMiscData constant must be mapped here to compile.
    EnumUserMiscData.USR_CPF -> EnumUserMiscDataMYM.USR_CPF
    EnumUserMiscData.USR_RUT -> EnumUserMiscDataMYM.USR_RUT
}
