/*
 * DiffUtil callback for the station list: because rpuid decides identity, a station whose other
 * details change is rebound in place rather than removed and reinserted.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

/**
 * Stations match by their rpuid; contents compare by equality.
 */
internal class StationDiffUtil : DiffUtil.ItemCallback<Station>() {
    override fun areItemsTheSame(oldItem: Station, newItem: Station): Boolean = oldItem.rpuid == newItem.rpuid

    override fun areContentsTheSame(oldItem: Station, newItem: Station): Boolean = oldItem == newItem
}
