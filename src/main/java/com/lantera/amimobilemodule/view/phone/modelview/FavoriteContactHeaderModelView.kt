/*
 * A header entry for favorite contacts: a category string and two flags that both default to
 * false.
 */
package com.lantera.amimobilemodule.view.phone.modelview

data class FavoriteContactHeaderModelView(
    val category: String,
    val isFavorite: Boolean = false,
    val isReorderVisible: Boolean = false
) : IFavoriteContactModelView
