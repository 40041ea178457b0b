/*
 * Holder for one carousel page: binding loads the station's first cover image, sends taps on the
 * square to the listener, and shows either an equalizer animation or a buffering indicator on the
 * position the listener marks as active. The last loaded cover URL is kept, so rebinding the same
 * station does not reload its image.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.databinding.ViewRadioPlayerCarouselItemBinding
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

internal class RadioCarouselHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.view_radio_player_carousel_item,
        parent,
        false
    )
) {

    private val binding = ViewRadioPlayerCarouselItemBinding.bind(itemView)
    /**
     * URL of the cover now loaded, or null while the placeholder is shown.
     */
    private var cover: String? = null

    fun bind(item: Station, listener: RadioCarouselAdapter.IRadioCarouselAdapter) {
        // With no multimedia, the view is reset to the placeholder so it does not keep the cover
        // it showed before.
        item.multimedia?.firstOrNull()?.let { multimedia ->
            if (cover != multimedia.url) {
                // Reached only when the URL differs from the stored one, so a rebind of the same
                // station skips the image load.
                cover = multimedia.url
                ImageLoader.loadImage(
                    binding.cover,
                    multimedia.url,
                    placeholderResId = R.drawable.ic_radio_placeholder_big
                )
            }
        } ?: run {
            cover = null
            binding.cover.setImageResource(R.drawable.ic_radio_placeholder_big)
        }

        // The position is read when the tap happens, not at bind time, so it follows later moves
        // of this holder.
        binding.square.setOnClickListener {
            listener.onItemClick(bindingAdapterPosition)
        }

        // Only the active position shows an indicator, and buffering takes priority over the
        // equalizer, so the two are never visible together.
        if (listener.isEqualizerVisible(bindingAdapterPosition)) {
            val isBuffering = listener.isBuffering()
            setEqualizerVisible(!isBuffering)
            setLoadingVisible(isBuffering)
        } else {
            setEqualizerVisible(false)
            setLoadingVisible(false)
        }
    }

    private fun setEqualizerVisible(isVisible: Boolean) {
        binding.equalizer.isVisible = isVisible
        // The play or pause call is posted to the view's queue, so it runs after the visibility
        // change made during this bind.
        binding.equalizer.post {
            if (isVisible) {
                binding.equalizer.playAnimation()
            } else {
                binding.equalizer.pauseAnimation()
            }
        }
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        binding.buffering.isVisible = isVisible
    }

}
