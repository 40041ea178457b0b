/*
 * Binds one favorite-station tile: the station image with the name as fallback text, a favorite
 * marker and a click handler. The holder remembers the last image URL it loaded. Rebinding a
 * recycled view to an item with the same URL therefore skips both the image request and the label
 * update.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemOnboardingFavoriteRadioBinding
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView

class OnboardingFavoriteStationsHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_item_onboarding_favorite_radio, parent, false)
) {
    private val binding: ViewItemOnboardingFavoriteRadioBinding = ViewItemOnboardingFavoriteRadioBinding.bind(itemView)

    /**
     * Image URL of the most recent load; it starts null and persists across binds of this recycled
     * holder.
     */
    private var url: String? = null

    fun bind(item: FavoriteStationModelView, listener: OnboardingFavoriteStationsAdapter.IOnboardingFavoriteStationsAdapter) {
        // Compared against the cached URL. For example, a rebind after only isFavorite toggled
        // leaves the image and label untouched and updates just the marker below.
        if (url != item.station.imageUrl) {
            url = item.station.imageUrl
            binding.label.text = item.station.name
            // Show the label instead of the icon when the image fails to load
            ImageLoader.loadImage(binding.icon, url) { status ->
                if (status) {
                    binding.icon.visibility = View.VISIBLE
                    binding.label.visibility = View.GONE
                } else {
                    binding.icon.visibility = View.GONE
                    binding.label.visibility = View.VISIBLE
                }
            }
        }

        // Refreshed on every bind, outside the URL check, so favorite toggles appear even when the
        // image is cached.
        binding.favorite.visibility = if (item.isFavorite) View.VISIBLE else View.GONE

        // Replaced on each bind so that a click delivers the item currently bound, not one from an
        // earlier bind.
        binding.root.setOnClickListener {
            listener.onItemClicked(item)
        }
    }
}
