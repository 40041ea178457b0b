package com.peldeto.mym.onlyyou.domain.entities

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.bouser.mym.bo.OnlyYouModel

/**
 * This class holds the state, services, accessories and failure of the onlyYou data.
 */


data class OnlyYou(
    val state: OnlyYouState,
    val onlyYouArrayListObj: List<OnlyYouModel>? = null,
    val onlyYouArrayAccessories : List<OnlyYouAccessoriesModel>? = null,
    val onlyYouFailure: OnlyYouFailure? = null
)
