/*
 * Inflates one favorite-app row and fills it from an AppSettingsModelView. The star icon comes
 * from isFavorite, the app icon loads through ImageLoader and the label shows the name. A tap on
 * the row hands the item to the adapter's listener.
 */
package com.lantera.amimobilemodule.view.settings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.databinding.ViewItemAppSettingsFavoriteBinding
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView

class FavoriteAppsHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.view_item_app_settings_favorite, parent, false)
) {

    private val binding = ViewItemAppSettingsFavoriteBinding.bind(itemView)

    fun bind(item: AppSettingsModelView, listener: FavoriteAppsAdapter.IFavoriteAppsAdapter) {
        // Both branches set an image, so a recycled row never keeps the previous item's star.
        binding.favorite.setImageResource(
            if (item.isFavorite) {
                R.drawable.ic__658_favorite_check_solid
            } else {
                R.drawable.ic__660_favorite_uncheck_solid
            }
        )
        ImageLoader.loadImage(binding.icon, item.icon)
        binding.backupLabelView.text = item.name
        // The click passes along the item as bound, isFavorite included; the star changes only
        // when a new list is bound.
        binding.root.setOnClickListener {
            listener.onItemClicked(item)
        }
    }
}
