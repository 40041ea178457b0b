/*
 * Lets DiffUtil compare a mixed list of favorite contacts and their category headers. Contacts are
 * matched by contact id and headers by category, and then contents are compared by equality. A
 * contact never matches a header, so a row that changes kind is removed and reinserted.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil

import androidx.recyclerview.widget.DiffUtil

import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.IFavoriteContactModelView

class FavoriteContactDiffUtil: DiffUtil.ItemCallback<IFavoriteContactModelView>() {

    override fun areItemsTheSame(oldItem: IFavoriteContactModelView, newItem: IFavoriteContactModelView): Boolean {
        return if(oldItem is FavoriteContactModelView && newItem is FavoriteContactModelView) {
            oldItem.contact.id == newItem.contact.id
        } else if(oldItem is FavoriteContactHeaderModelView && newItem is FavoriteContactHeaderModelView) {
            oldItem.category == newItem.category
        } else {
            // Mixed kinds, and any other IFavoriteContactModelView implementation, never count as
            // the same item.
            false
        }
    }

    override fun areContentsTheSame(oldItem: IFavoriteContactModelView, newItem: IFavoriteContactModelView): Boolean {
        return if(oldItem is FavoriteContactModelView && newItem is FavoriteContactModelView) {
            // DiffUtil calls this only after areItemsTheSame returned true, so equality here
            // decides whether a contact with the same id is rebound.
            oldItem == newItem
        } else if(oldItem is FavoriteContactHeaderModelView && newItem is FavoriteContactHeaderModelView) {
            oldItem == newItem
        } else {
            false
        }
    }

}
