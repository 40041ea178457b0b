/*
 * Binds one favorite-app grid cell: the icon through ImageLoader, the app name, and the favorite
 * state. That state is shown twice, by card opacity and by a checked or unchecked icon. The card's
 * width percentage is set again on every bind because a recycled holder can pass between a
 * one-item list and a longer one.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingFavoriteAppBinding
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteAppModelView

/**
 * Display favorite apps
 */
internal class OnboardingFavoriteAppsHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_onboarding_favorite_app, parent, false)) {
    private val binding: ViewItemOnboardingFavoriteAppBinding = ViewItemOnboardingFavoriteAppBinding.bind(itemView)

    fun bind(item: FavoriteAppModelView, listener: OnboardingFavoriteAppsAdapter.IOnboardingFavoriteAppsAdapter) {
        // a lone item spans both columns, so its card keeps half of the width
        ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.root)
            // With one item the cell spans two columns, so 0.5f makes the card as wide as one
            // column. Otherwise 1f fills the cell, and a null bindingAdapter also gives 1f.
            constraintSet.constrainPercentWidth(R.id.card, if (bindingAdapter?.itemCount == 1) 0.5f else 1f)
        }.applyTo(binding.root)

        // ImageLoader fills the icon view asynchronously from the app's icon source.
        ImageLoader.loadImage(binding.icon, item.app.icon)
        binding.backupLabelView.setText(item.app.name)
        // use alpha to display selected element
        binding.card.alpha = when (item.isFavorite) {
            true -> 1f
            false -> 0.5f
        }
        binding.favorite.setImageResource(when (item.isFavorite) {
            true -> R.drawable.ic__1658_favorite_check_solid
            false -> R.drawable.ic__1660_favorite_uncheck_solid
        })

        // The listener receives the whole item, so it can read both the app and its current
        // isFavorite flag.
        binding.root.setOnClickListener { listener.onItemClicked(item) }
    }
}
