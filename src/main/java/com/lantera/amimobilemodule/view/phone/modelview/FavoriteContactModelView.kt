/*
 * Pairs a ContactItem with its favorite flag. The flag has no default, so every caller must set
 * it.
 */
package com.lantera.amimobilemodule.view.phone.modelview

import com.lantera.amimobilemodule.model.contact.ContactItem

data class FavoriteContactModelView(
    val contact: ContactItem,
    val isFavorite: Boolean
) : IFavoriteContactModelView
