/*
 * Pairs an accessories load state with its accessory list or its failure, both optional.
 */
package com.peldeto.mym.onlyyou.domain.entities

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel

data class OnlyYouAccessoriesData (
    val state: OnlyYouAccessoriesState,
    val onlyYouAccessoryArrayListObj: List<OnlyYouAccessoriesModel>? = null,
    val onlyYouFailure: OnlyYouAccessoriesFailure? = null
)
