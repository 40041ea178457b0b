/*
 * Shows one contact row in the phone settings list. The holder inflates its own layout, and bind
 * fills in the rounded photo, the name and the type label of the favorite number. bind also wires
 * the drag handle to the adapter's Listener, so the adapter must supply that listener on every
 * bind.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemPhoneSettingsBinding
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.repository.ContactRepository

class PhoneSettingsHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.view_item_phone_settings,
        parent,
        false
    )
) {
    private val binding = ViewItemPhoneSettingsBinding.bind(itemView)

    fun bind(
        item: ContactItem,
        listener: PhoneSettingsAdapter.Listener
    ) {
        ImageLoader.loadImage(binding.icon, item.photoUri, R.drawable.ic_contact)
        binding.icon.shapeAppearanceModel =
            ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, 18.dp.toFloat())
                .build()
        binding.name.text = item.name
        // The type label is hidden when the contact has exactly one number and shown when it has
        // two or more.
        binding.type.isGone = item.numbers.size == 1
        // The label comes from the first number marked favorite. If no number is marked, the text
        // becomes null.
        binding.type.text = item.numbers.find {
            it.isFavorite
        }?.type?.let {
            ContactRepository.getNumberTypeLabel(it)
        }
        // Pressing the drag handle starts the reorder
        binding.drag.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN is consumed, and it hands this holder to the listener. Every
                // other event returns false and is not consumed here.
                listener.onHandleClick(this)
                true
            } else
                false
        }
    }
}
