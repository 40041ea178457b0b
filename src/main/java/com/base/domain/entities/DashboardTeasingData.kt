/*
 * Pairs a required isShown flag with an optional PromotedService, which defaults to null.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.PromotedService

data class DashboardTeasingData (
    val isShown: Boolean,
    var promotedService: PromotedService? = null
)
