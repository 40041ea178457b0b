/*
 * Holds one app's display name, package name, optional icon and favorite flag.
 */
package com.lantera.amimobilemodule.view.settings.modelview

data class AppSettingsModelView(
    val name: String,
    val packageName: String,
    val icon: String?,
    val isFavorite: Boolean
)
