/*
 * Feeds AppSettingsModelView items into a RecyclerView, with ListAdapter using
 * AppSettingsModelViewDiffUtil to compare old and new lists. Each row is a DownloadableAppsHolder
 * that sends its clicks to the listener given here.
 */
package com.lantera.amimobilemodule.view.settings.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView

class DownloadableAppsAdapter(
    private val listener: IDownloadableAppsAdapter
) : ListAdapter<AppSettingsModelView, DownloadableAppsHolder>(AppSettingsModelViewDiffUtil()) {

    fun interface IDownloadableAppsAdapter {
        fun onItemClicked(item: AppSettingsModelView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadableAppsHolder {
        return DownloadableAppsHolder(parent)
    }

    override fun onBindViewHolder(holder: DownloadableAppsHolder, position: Int) {
        // getItem reads from the list most recently passed to submitList.
        val item = getItem(position)
        holder.bind(item, listener)
    }
}
