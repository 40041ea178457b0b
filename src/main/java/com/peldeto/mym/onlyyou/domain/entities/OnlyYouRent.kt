/*
 * Rent result: a state, plus a model or a failure, each null unless given.
 */
package com.peldeto.mym.onlyyou.domain.entities

import com.peldeto.bouser.mym.bo.OnlyYouModel

data class OnlyYouRent(
    val state: OnlyYouRentState,
    val rentObj: OnlyYouModel? = null,
    val onlyYouRentFailure: OnlyYouRentFailure? = null
)
