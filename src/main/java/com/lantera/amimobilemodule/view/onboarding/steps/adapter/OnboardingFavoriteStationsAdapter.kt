/*
 * Feeds a grid of favorite-station tiles from a list submitted to this ListAdapter, and
 * FavoriteStationModelViewDiffUtil decides which tiles change between lists.
 * OnboardingFavoriteStationsHolder binds each position and forwards taps to the supplied listener.
 * Through the SpanSizeLookupOwner and ItemDecorationOwner interfaces, the adapter also hands out
 * its grid layout rules: a span size per position and a spacing decoration.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ItemDecorationOwner
import com.calravia.concatadapterextension.SpanSizeLookupOwner
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.GridSpacingItemDecoration
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil.FavoriteStationModelViewDiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView
import kotlin.collections.listOf

class OnboardingFavoriteStationsAdapter(private val listener: IOnboardingFavoriteStationsAdapter) : ListAdapter<FavoriteStationModelView, OnboardingFavoriteStationsHolder>(
    FavoriteStationModelViewDiffUtil()
), SpanSizeLookupOwner, ItemDecorationOwner {
    /**
     * Callback implemented by the owner of the adapter; it receives the bound model itself rather
     * than a position.
     */
    interface IOnboardingFavoriteStationsAdapter {
        fun onItemClicked(item: FavoriteStationModelView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingFavoriteStationsHolder =
        OnboardingFavoriteStationsHolder(parent)

    override fun onBindViewHolder(holder: OnboardingFavoriteStationsHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    /**
     * Every position takes one span, so each tile occupies a single cell whatever span count the
     * grid uses.
     */
    override fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = 1
    }

    /**
     * A new decoration list is built on each call, and both spacing values go through the dp
     * extension.
     */
    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> =
        listOf(
            GridSpacingItemDecoration(16.dp, 24.dp)
        )
}
