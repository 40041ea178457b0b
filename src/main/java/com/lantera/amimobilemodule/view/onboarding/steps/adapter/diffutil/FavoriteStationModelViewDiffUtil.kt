/*
 * DiffUtil callback for the onboarding station list: the wrapped station's id gives identity, so a
 * changed row is updated in place.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView

/**
 * Stations match by id; contents compare by equality.
 */
class FavoriteStationModelViewDiffUtil : DiffUtil.ItemCallback<FavoriteStationModelView>() {
    /**
     * Only the station id is compared here, so a change in any other field counts as a content
     * change.
     */
    override fun areItemsTheSame(oldItem: FavoriteStationModelView, newItem: FavoriteStationModelView): Boolean =
        oldItem.station.id == newItem.station.id

    override fun areContentsTheSame(oldItem: FavoriteStationModelView, newItem: FavoriteStationModelView): Boolean =
        oldItem == newItem
}
