/*
 * Binds one phone number row: the type label, the number text, a heart icon and two dividers. Row
 * clicks and heart clicks pass the raw number string to the listener.
 */
package com.lantera.amimobilemodule.view.phone.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemContactNumberBinding
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.repository.ContactRepository

class ContactNumberHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_contact_number, parent, false)) {

    private val binding = ViewItemContactNumberBinding.bind(itemView)

    fun bind(number: PhoneNumber, listener: ContactNumberAdapter.INumberChooserAdapter) {
        binding.type.text = ContactRepository.getNumberTypeLabel(number.type)
        binding.number.text = number.number
        binding.favorite.setImageDrawable(
            when (number.isFavorite) {
                false -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1660_favorite_uncheck_solid)
                true -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1658_favorite_check_solid)
            },
        )
        // Hidden only on the first row, where bindingAdapterPosition is 0.
        binding.topDivider.isVisible = bindingAdapterPosition > 0
        // Shown only on the last row; with three items, count minus one is 2, so only position 2
        // shows it.
        binding.bottomDivider.isVisible = bindingAdapterPosition == (bindingAdapter?.itemCount ?: 0) - 1
        // The listener gets the number string, not the PhoneNumber, so the type and favorite flag
        // do not reach it.
        binding.root.setOnClickListener { listener.onItemClick(number.number) }
        binding.favorite.setOnClickListener { listener.onHeartClick(number.number) }
    }
}
