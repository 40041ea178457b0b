/*
 * Inflates one downloadable-app row and fills it from an AppSettingsModelView. The icon is loaded
 * through ImageLoader and the name becomes the label. A tap anywhere on the row hands the item to
 * the adapter's listener.
 */
package com.lantera.amimobilemodule.view.settings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemAppSettingsDownloadableBinding
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView

class DownloadableAppsHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_item_app_settings_downloadable, parent, false)
) {

    /**
     * Binds the view inflated in the constructor, so the layout must hold the icon and
     * backupLabelView views.
     */
    private val binding = ViewItemAppSettingsDownloadableBinding.bind(itemView)

    fun bind(item: AppSettingsModelView, listener: DownloadableAppsAdapter.IDownloadableAppsAdapter) {
        ImageLoader.loadImage(binding.icon, item.icon)
        binding.backupLabelView.text = item.name
        // The listener is replaced on every bind, so a recycled row reports only the item it now
        // shows.
        binding.root.setOnClickListener {
            listener.onItemClicked(item)
        }
    }
}
