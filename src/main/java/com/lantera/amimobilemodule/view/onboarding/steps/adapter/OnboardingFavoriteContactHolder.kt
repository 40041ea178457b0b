/*
 * Binds one contact row: a photo with rounded corners, the name, the label of its favorite number,
 * and a checked or unchecked favorite icon. Only the icon and the type label change with the
 * favorite state. A click passes the whole FavoriteContactModelView to the adapter's listener.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingFavoriteContactBinding
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Display single ami
 */
internal class OnboardingFavoriteContactHolder(parent: ViewGroup)
    : BaseOnboardingFavoriteContactHolder(parent, R.layout.view_item_onboarding_favorite_contact) {
    private val binding: ViewItemOnboardingFavoriteContactBinding = ViewItemOnboardingFavoriteContactBinding.bind(itemView)

    fun bind(item: FavoriteContactModelView, listener: OnboardingFavoriteContactsAdapter.IOnboardingFavoriteContactsAdapter) {
        ImageLoader.loadImage(binding.icon, item.contact.photoUri, R.drawable.ic_contact)
        // The shape model is rebuilt on every bind, with 18 dp rounded corners on all four sides.
        binding.icon.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, 18.dp.toFloat())
                .build()
        binding.name.setText(item.contact.name)
        // The label shows only for a favorite contact with more than one number. For example, a
        // favorite with 2 numbers shows it, and a favorite with one number or a non-favorite hides
        // it.
        binding.type.visibility = when {
            item.contact.numbers.size == 1 || !item.isFavorite -> View.GONE
            else -> View.VISIBLE
        }
        // The label comes from the first number flagged isFavorite, and if no number is flagged
        // the text is set to null.
        binding.type.setText(item.contact.numbers.firstOrNull { it.isFavorite }?.type?.let { ContactRepository.getNumberTypeLabel(it) })
        binding.favorite.setImageDrawable(when (item.isFavorite) {
            true -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1658_favorite_check_solid)
            false -> ContextCompat.getDrawable(itemView.context, R.drawable.ic__1660_favorite_uncheck_solid)
        })

        binding.root.setOnClickListener { listener.onItemClicked(item) }
    }
}
