/*
 * Pairs an app with whether it is marked as a favorite.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.modelview

import com.lantera.amimobilemodule.model.app.App

data class FavoriteAppModelView(
    val app: App,
    val isFavorite: Boolean
)
