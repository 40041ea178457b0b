/*
 * Extension functions that build a BusinessMYM from a BusinessBO or a BusinessItem, where the
 * item's label becomes the description.
 */
@file:JvmName("BusinessMYMKt")

package com.base.domain.entities

import com.base.data.datasources.boModels.BusinessItem
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO

fun BusinessBO.toMYM(): BusinessMYM {
    return BusinessMYM(code, description, type)
}

fun BusinessItem.toMYM(): BusinessMYM {
    return BusinessMYM(code, label, type)
}
