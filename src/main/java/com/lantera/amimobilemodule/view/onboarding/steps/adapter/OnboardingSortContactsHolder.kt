/*
 * Binds one reorderable contact row: a photo with rounded corners, the name, the type label of the
 * favorite number, a drag handle and a bottom divider. Every one of these views is set on each
 * bind, with no state kept in the holder between binds.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingSortContactsBinding
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView

class OnboardingSortContactsHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_item_onboarding_sort_contacts, parent, false)
) {
    private val binding: ViewItemOnboardingSortContactsBinding = ViewItemOnboardingSortContactsBinding.bind(itemView)

    fun bind(item: FavoriteContactModelView, listener: OnboardingSortContactsAdapter.IOnboardingSortContactsAdapter) {
        ImageLoader.loadImage(binding.icon, item.contact.photoUri, R.drawable.ic_contact)
        // Multiplying 18.dp by 1.0f turns the result into the Float that setAllCorners takes; the
        // shape is rebuilt on every bind.
        binding.icon.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 18.dp * 1.0f).build()
        binding.name.text = item.contact.name
        // The type row is hidden only when the contact has exactly one number; with zero or
        // several numbers it stays visible.
        binding.type.visibility = if (item.contact.numbers.size == 1) View.GONE else View.VISIBLE
        // The text comes from the first number marked favorite, converted by
        // ContactRepository.getNumberTypeLabel; with no favorite number the text becomes null.
        binding.type.text = item.contact.numbers.firstOrNull { it.isFavorite }?.type?.let { ContactRepository.getNumberTypeLabel(it) }
        // Only ACTION_DOWN is consumed and reported, so the owner is told as soon as the handle is
        // touched; later events of the gesture return false.
        binding.drag.setOnTouchListener { _, event ->
            return@setOnTouchListener if (event.action == MotionEvent.ACTION_DOWN) {
                listener.onHandleClick(this)
                true
            } else {
                false
            }
        }
        // Only the last item shows the bottom divider
        binding.bottomDivider.visibility = if (bindingAdapterPosition != (bindingAdapter?.itemCount ?: 0) - 1) View.GONE else View.VISIBLE
    }
}
