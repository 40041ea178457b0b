@file:JvmName("EnumUserTitleMYMKt")

package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.EnumUserTitle

/**
 * Converts the current [EnumUserTitle] to the corresponding [EnumUserTitleMYM] from the MYM layer.
 *
 * @return The corresponding [EnumUserTitleMYM].
 */
fun EnumUserTitle.toMym(): EnumUserTitleMYM = when(this){
    // UNKNOWN is mapped explicitly with no else, so a new EnumUserTitle constant must be added
    // here.
    EnumUserTitle.UNKNOWN -> EnumUserTitleMYM.UNKNOWN
    EnumUserTitle.MR -> EnumUserTitleMYM.MR
    EnumUserTitle.MRS -> EnumUserTitleMYM.MRS
    EnumUserTitle.MISS -> EnumUserTitleMYM.MISS
    EnumUserTitle.OTHER -> EnumUserTitleMYM.OTHER
    EnumUserTitle.MS -> EnumUserTitleMYM.MS
}
