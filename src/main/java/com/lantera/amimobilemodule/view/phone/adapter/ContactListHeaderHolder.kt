/*
 * Binds one header row: the category as its text, a size chosen by the favorite flag, and a
 * reorder button that forwards clicks to the adapter listener.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.ViewGroup
import androidx.core.view.isVisible
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemContactListHeaderBinding
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactHeaderModelView

class ContactListHeaderHolder(parent: ViewGroup) :
    BaseContactListHolder(parent, R.layout.view_item_contact_list_header) {

    private val binding = ViewItemContactListHeaderBinding.bind(itemView)

    fun bind(item: FavoriteContactHeaderModelView, listener: ContactListAdapter.IContactListAdapter) {
        binding.header.text = item.category
        // Favorite headers use the smaller 20sp size and other headers use 24sp.
        binding.header.textSize = when (item.isFavorite) {
            true -> 20f
            false -> 24f
        }
        // Shown only for a favorite header that also asks for it; the click listener is set either
        // way.
        binding.reorder.isVisible = item.isFavorite && item.isReorderVisible
        binding.reorder.setOnClickListener {
            listener.onReorderClick()
        }
    }
}
