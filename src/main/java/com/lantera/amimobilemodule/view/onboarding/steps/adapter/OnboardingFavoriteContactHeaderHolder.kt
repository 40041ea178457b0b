/*
 * Binds a category header in the favorite-contacts list, using the base holder's inflation with
 * the header layout. bindingAdapterPosition counts within this holder's own adapter, so position 0
 * is the first row of the contacts list even when other adapters come before it.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.View
import android.view.ViewGroup
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingFavoriteContactHeaderBinding
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactHeaderModelView

/**
 * Display a header for favorite amis
 */
internal class OnboardingFavoriteContactHeaderHolder(parent: ViewGroup)
    : BaseOnboardingFavoriteContactHolder(parent, R.layout.view_item_onboarding_favorite_contact_header) {
    private val binding: ViewItemOnboardingFavoriteContactHeaderBinding = ViewItemOnboardingFavoriteContactHeaderBinding.bind(itemView)

    fun bind(item: FavoriteContactHeaderModelView) {
        // divider of the first item must be hidden
        binding.divider.visibility = if (bindingAdapterPosition == 0) View.GONE else View.VISIBLE
        // The header text is the item's category as given, with no formatting here.
        binding.header.setText(item.category)
    }
}
