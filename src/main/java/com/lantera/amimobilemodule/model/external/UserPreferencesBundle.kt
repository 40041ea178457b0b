/*
 * Groups a user's favorite navigation app, media app, contacts and radio stations.
 */
package com.lantera.amimobilemodule.model.external

/**
 * Every property has a default, so an empty bundle can be built; the lists default to empty rather
 * than null.
 */
data class UserPreferencesBundle(
    // Navigação
    val favoriteAppNavigation: String? = null,
    // Mídia
    val favoriteAppMedia: String? = null,
    val favoriteContactList: List<ContactItem> = emptyList(),
    val favoriteRadioList: List<Station> = emptyList()
)
