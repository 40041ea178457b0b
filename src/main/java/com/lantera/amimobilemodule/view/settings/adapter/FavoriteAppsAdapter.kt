/*
 * Feeds AppSettingsModelView items into a RecyclerView through ListAdapter, using
 * AppSettingsModelViewDiffUtil for list updates. Each row is a FavoriteAppsHolder whose clicks go
 * to the listener given here.
 */
package com.lantera.amimobilemodule.view.settings.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView

class FavoriteAppsAdapter(
    private val listener: IFavoriteAppsAdapter
) : ListAdapter<AppSettingsModelView, FavoriteAppsHolder>(AppSettingsModelViewDiffUtil()) {

    fun interface IFavoriteAppsAdapter {
        fun onItemClicked(item: AppSettingsModelView)
    }

    /**
     * viewType is ignored, so every row uses the same holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteAppsHolder {
        return FavoriteAppsHolder(parent)
    }

    override fun onBindViewHolder(holder: FavoriteAppsHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, listener)
    }
}
