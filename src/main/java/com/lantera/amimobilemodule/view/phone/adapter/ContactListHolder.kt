/*
 * Binds one contact row of ContactListAdapter: a photo with rounded corners, the name, the label
 * of the favorite number, and a heart that reflects the item's favorite flag. Heart clicks and row
 * clicks pass the same item to the adapter listener, which decides what each one means.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemContactListBinding
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

class ContactListHolder(parent: ViewGroup) :
    BaseContactListHolder(parent, R.layout.view_item_contact_list) {

    private val binding = ViewItemContactListBinding.bind(itemView)

    fun bind(item: FavoriteContactModelView, listener: ContactListAdapter.IContactListAdapter) {
        ImageLoader.loadImage(binding.icon, item.contact.photoUri, R.drawable.ic_contact)
        // The dp extension converts 18 to pixels, and the corner shape is rebuilt on every bind.
        binding.icon.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 18.dp.toFloat()).build()
        binding.name.text = item.contact.name
        // The label shows only for a favorite whose contact does not have exactly one number; for
        // example, two numbers and a favorite shows it, and one number hides it.
        binding.type.isVisible = item.contact.numbers.size != 1 && item.isFavorite
        // Takes the first number flagged as favorite; if none is flagged, the text is null and the
        // view stays empty.
        binding.type.text = item.contact.numbers.find { it.isFavorite }?.type?.let {
            ContactRepository.getNumberTypeLabel(it)
        }
        // A favorite item gets the checked heart and any other item gets the unchecked one.
        binding.favorite.setImageDrawable(
            when (item.isFavorite) {
                false -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1660_favorite_uncheck_solid)
                true -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1658_favorite_check_solid)
            },
        )
        binding.favorite.setOnClickListener { listener.onHeartClick(item) }
        binding.root.setOnClickListener { listener.onItemClick(item) }
    }
}
