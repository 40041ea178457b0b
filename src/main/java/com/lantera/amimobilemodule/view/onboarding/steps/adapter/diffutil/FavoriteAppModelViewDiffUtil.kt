/*
 * DiffUtil callback for the onboarding app list: with package name as identity, a row whose other
 * fields change is updated in place.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteAppModelView

/**
 * Apps match by package name; contents compare by equality.
 */
class FavoriteAppModelViewDiffUtil : DiffUtil.ItemCallback<FavoriteAppModelView>() {
    /**
     * Two entries with the same package count as one item.
     */
    override fun areItemsTheSame(oldItem: FavoriteAppModelView, newItem: FavoriteAppModelView): Boolean =
        oldItem.app.packageName == newItem.app.packageName

    override fun areContentsTheSame(oldItem: FavoriteAppModelView, newItem: FavoriteAppModelView): Boolean =
        oldItem == newItem
}
