/*
 * DiffUtil callback for the app settings list: with package name as identity, a row whose
 * favourite mark changes after a reload is rebound in place rather than replaced.
 */
package com.lantera.amimobilemodule.view.settings.adapter

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView

/**
 * Apps match by package name; contents compare by equality.
 */
class AppSettingsModelViewDiffUtil : DiffUtil.ItemCallback<AppSettingsModelView>() {
    override fun areItemsTheSame(oldItem: AppSettingsModelView, newItem: AppSettingsModelView): Boolean =
        oldItem.packageName == newItem.packageName

    override fun areContentsTheSame(oldItem: AppSettingsModelView, newItem: AppSettingsModelView): Boolean =
        oldItem == newItem
}
