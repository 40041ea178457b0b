/*
 * Carousel adapter over Station items: it creates one RadioCarouselHolder per item and gives each
 * holder the listener, which decides per position whether the equalizer shows and receives page
 * taps.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

internal class RadioCarouselAdapter(private val listener: IRadioCarouselAdapter) : ListAdapter<Station, RadioCarouselHolder>(StationDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioCarouselHolder {
        return RadioCarouselHolder(parent)
    }

    override fun onBindViewHolder(holder: RadioCarouselHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, listener)
    }

    /**
     * The holder queries these during each bind, so a change in the active or buffering state
     * shows on a page only when that page is bound again.
     */
    interface IRadioCarouselAdapter {
        fun isEqualizerVisible(position: Int): Boolean
        fun isBuffering(): Boolean
        fun onItemClick(position: Int)
    }

}
