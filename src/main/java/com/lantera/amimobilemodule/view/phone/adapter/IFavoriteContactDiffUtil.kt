/*
 * Tells ListAdapter how to match and compare items in ContactListAdapter's mixed list of contacts
 * and headers.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView

class IFavoriteContactDiffUtil : DiffUtil.ItemCallback<IFavoriteContactModelView>() {

    /**
     * Contacts match by contact id and headers by category. A contact never matches a header, so a
     * row that changes kind is treated as a removal plus an insertion, not an update.
     */
    override fun areItemsTheSame(oldItem: IFavoriteContactModelView, newItem: IFavoriteContactModelView): Boolean {
        return if (oldItem is FavoriteContactModelView && newItem is FavoriteContactModelView) {
            oldItem.contact.id == newItem.contact.id
        } else if (oldItem is FavoriteContactHeaderModelView && newItem is FavoriteContactHeaderModelView) {
            oldItem.category == newItem.category
        } else {
            false
        }
    }

    /**
     * Both kinds are compared with their own equals, so what counts as changed depends on how each
     * model class defines equality; mixed kinds are always different.
     */
    override fun areContentsTheSame(oldItem: IFavoriteContactModelView, newItem: IFavoriteContactModelView): Boolean {
        return if (oldItem is FavoriteContactModelView && newItem is FavoriteContactModelView) {
            oldItem == newItem
        } else if (oldItem is FavoriteContactHeaderModelView && newItem is FavoriteContactHeaderModelView) {
            oldItem == newItem
        } else {
            false
        }
    }
}
