/*
 * Pairs a station item with whether it is marked as a favorite.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.modelview

import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView

data class FavoriteStationModelView(
    val station: StationItemModelView,
    val isFavorite: Boolean
)
