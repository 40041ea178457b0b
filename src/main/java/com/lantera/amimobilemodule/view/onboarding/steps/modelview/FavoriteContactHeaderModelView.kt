package com.lantera.amimobilemodule.view.onboarding.steps.modelview

/**
 * Header row of the onboarding contact list, showing the [category] (initial letter) of the
 * contacts under it.
 */
data class FavoriteContactHeaderModelView(
    val category: String
) : IFavoriteContactModelView
