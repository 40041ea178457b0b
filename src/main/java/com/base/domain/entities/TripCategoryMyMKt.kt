/*
 * Converts a TripCategory to TripCategoryMyM, turning a null email, label or short label into an
 * empty string.
 */
package com.base.domain.entities

import com.peldeto.mmx.user.iuser.bo.TripCategory

fun TripCategory.toMym(): TripCategoryMyM = TripCategoryMyM(
        this.id,
        this.userEmail?: "",
        this.label?: "",
        this.shortLabel?: "",
        this.isEnabled
)
