/*
 * Valet result: a state, plus a model or a failure, each null unless given.
 */
package com.peldeto.mym.onlyyou.domain.entities

import com.peldeto.bouser.mym.bo.OnlyYouModel

data class OnlyYouValet(
    val state: OnlyYouValetState,
    val valetObj: OnlyYouModel? = null,
    val onlyYouValetFailure: OnlyYouValetFailure? = null
)
