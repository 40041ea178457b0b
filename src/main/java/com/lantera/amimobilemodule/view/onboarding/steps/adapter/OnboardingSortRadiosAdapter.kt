/*
 * Lists the favorite stations as reorderable rows and reuses FavoriteStationModelViewDiffUtil for
 * updates between submitted lists. OnboardingSortRadiosHolder binds each row. A press on a row's
 * drag handle hands the holder to the listener, which handles the drag. One spacing decoration is
 * exposed through ItemDecorationOwner.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ItemDecorationOwner
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.GridSpacingItemDecoration
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil.FavoriteStationModelViewDiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView

class OnboardingSortRadiosAdapter(private val listener: IOnboardingSortRadiosAdapter) : ListAdapter<FavoriteStationModelView, OnboardingSortRadiosHolder>(
    FavoriteStationModelViewDiffUtil()
), ItemDecorationOwner {
    interface IOnboardingSortRadiosAdapter {
        /**
         * Receives the ViewHolder whose handle was pressed rather than the item.
         */
        fun onHandleClick(viewHolder: RecyclerView.ViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingSortRadiosHolder =
        OnboardingSortRadiosHolder(parent)

    override fun onBindViewHolder(holder: OnboardingSortRadiosHolder, position: Int) {
        // No cast is needed here, unlike in the contacts adapter, because the list type matches
        // what the holder binds.
        holder.bind(getItem(position), listener)
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> =
        GridSpacingItemDecoration(0, 0, 16.dp, 16.dp).wrapToList()
}
