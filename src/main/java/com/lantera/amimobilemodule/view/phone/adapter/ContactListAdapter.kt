/*
 * Shows a mixed list of contact rows and header rows in one RecyclerView and diffs each submitted
 * list with IFavoriteContactDiffUtil. getItemViewType maps each item class to a view type, and
 * onCreateViewHolder turns that type into a holder. onBindViewHolder then casts the holder and the
 * item back to the matching pair before binding. Every holder gets the same listener, so row,
 * heart and reorder clicks all go back to the adapter's owner.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView

class ContactListAdapter(
    private val listener: IContactListAdapter,
) : ListAdapter<IFavoriteContactModelView, BaseContactListHolder>(IFavoriteContactDiffUtil()) {

    /**
     * Any type other than 0 builds a header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseContactListHolder {
        return when (viewType) {
            0 -> ContactListHolder(parent)
            else -> ContactListHeaderHolder(parent)
        }
    }

    /**
     * The when has no else branch, so each model subtype must map to a type here and to a holder
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is FavoriteContactModelView -> 0
            is FavoriteContactHeaderModelView -> 1
        }
    }

    override fun onBindViewHolder(holder: BaseContactListHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val favoriteHolder = holder as ContactListHolder
                val data = getItem(position) as FavoriteContactModelView
                favoriteHolder.bind(data, listener)
            }

            else -> {
                val headerHolder = holder as ContactListHeaderHolder
                val data = getItem(position) as FavoriteContactHeaderModelView
                headerHolder.bind(data, listener)
            }
        }
    }

    interface IContactListAdapter {
        fun onItemClick(item: FavoriteContactModelView)
        fun onHeartClick(item: FavoriteContactModelView)
        fun onReorderClick()
    }
}
