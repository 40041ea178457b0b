/*
 * Pairs a contact with its favorite flag and implements IFavoriteContactModelView.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.modelview

import com.lantera.amimobilemodule.model.contact.ContactItem

data class FavoriteContactModelView(
    val contact: ContactItem,
    val isFavorite: Boolean
) : IFavoriteContactModelView
