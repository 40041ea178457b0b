package com.lantera.amimobilemodule.view.phone.modelview

/**
 * A row of the phone contact lists: a contact or a header.
 */
sealed interface IFavoriteContactModelView
