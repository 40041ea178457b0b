/*
 * Binds one favorite contact row from a ContactItem: a rounded photo, the name, and the label of
 * its favorite number. A tap on the row is the only click it reports.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemFavoriteContactBinding
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.repository.ContactRepository
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

class PhoneFavoriteHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_favorite_contact, parent, false)) {

    private val binding = ViewItemFavoriteContactBinding.bind(itemView)

    fun bind(item: ContactItem, listener: PhoneFavoriteAdapter.Listener) {
        // Image
        ImageLoader.loadImage(binding.icon, item.photoUri, R.drawable.ic_contact)
        // The dp extension converts 18 to pixels for the corner radius on each bind.
        binding.icon.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 18.dp.toFloat()).build()

        // Name
        binding.name.text = item.name

        // Type
        binding.type.isVisible = item.numbers.size != 1
        // Uses the first number flagged as favorite. The label is visible whenever the contact
        // does not have exactly one number, so a contact with zero numbers leaves a visible empty
        // label.
        binding.type.text = item.numbers.find { it.isFavorite }?.type?.let {
            ContactRepository.getNumberTypeLabel(it)
        }

        // The listener receives the full ContactItem, not a single number.
        binding.root.setOnClickListener { listener.onItemClick(item) }
    }
}
