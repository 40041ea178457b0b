/*
 * Adapter for the station settings list: each Station gets a RadioSettingsHolder bound with the
 * listener, and rows are diffed with the same StationDiffUtil as the carousel.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

internal class RadioSettingsAdapter(private val listener: Listener) : ListAdapter<Station, RadioSettingsHolder>(StationDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioSettingsHolder {
        return RadioSettingsHolder(parent)
    }

    override fun onBindViewHolder(holder: RadioSettingsHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, listener)
    }

    /**
     * Declared as a fun interface so a lambda can be passed; it hands over the holder itself
     * rather than a position.
     */
    fun interface Listener {
        fun onHandleClick(viewHolder: RecyclerView.ViewHolder)
    }

}
