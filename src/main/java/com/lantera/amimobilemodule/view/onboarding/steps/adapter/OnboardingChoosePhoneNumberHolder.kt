/*
 * Inflates and fills one phone-number row with the type label from ContactRepository, the number
 * text, and a checked or unchecked favorite icon. Divider visibility depends on the row's position
 * and the adapter's item count at bind time. Rows are only correct if the adapter rebinds them
 * after the list changes.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingContactNumberBinding
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.repository.ContactRepository

/**
 * Display contact phone number
 */
internal class OnboardingChoosePhoneNumberHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_onboarding_contact_number, parent, false)) {
    private val binding: ViewItemOnboardingContactNumberBinding = ViewItemOnboardingContactNumberBinding.bind(itemView)

    fun bind(number: PhoneNumber, listener: OnboardingChoosePhoneNumberAdapter.IListener) {
        binding.type.setText(ContactRepository.getNumberTypeLabel(number.type))
        binding.number.setText(number.number)
        binding.favorite.setImageDrawable(when (number.isFavorite) {
            true -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1658_favorite_check_solid)
            false -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1660_favorite_uncheck_solid)
        })

        // lines
        binding.topDivider.visibility = if (bindingAdapterPosition > 0) View.VISIBLE else View.GONE
        // Only the last row shows a bottom divider, and every row but the first shows a top one.
        // For example, with 3 rows only position 2 matches 3 - 1, and positions 1 and 2 get top
        // dividers.
        binding.bottomDivider.visibility = if (bindingAdapterPosition == (bindingAdapter?.itemCount ?: 0) - 1) View.VISIBLE else View.GONE

        // Only the number string reaches the listener, not the PhoneNumber with its type and
        // favorite flag.
        binding.root.setOnClickListener { listener.onItemClick(number.number) }
    }
}
