/*
 * Feeds a grid of favorite apps, diffing FavoriteAppModelView items with
 * FavoriteAppModelViewDiffUtil and reporting taps through a single-method listener. Through
 * SpanSizeLookupOwner and ItemDecorationOwner it also supplies its own span sizes and spacing
 * decoration, which the hosting grid can take from the adapter. The span rule here and the
 * card-width rule in OnboardingFavoriteAppsHolder both depend on itemCount being 1. They must be
 * changed together or a lone card will be stretched or squeezed.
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
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil.FavoriteAppModelViewDiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteAppModelView

/**
 * Display 2 columns grid android favorite apps
 * Also implements spanLookup
 *
 */
internal class OnboardingFavoriteAppsAdapter(
        private val listener: IOnboardingFavoriteAppsAdapter
) : ListAdapter<FavoriteAppModelView, OnboardingFavoriteAppsHolder>(FavoriteAppModelViewDiffUtil()), SpanSizeLookupOwner, ItemDecorationOwner {
    fun interface IOnboardingFavoriteAppsAdapter {
        /**
         * On click favorite app item
         * @param item
         */
        fun onItemClicked(item: FavoriteAppModelView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OnboardingFavoriteAppsHolder(parent)

    override fun onBindViewHolder(holder: OnboardingFavoriteAppsHolder, position: Int) {
        // The whole model item goes to the holder, which also uses it as the click payload.
        getItem(position).let { item -> holder.bind(item, listener) }
    }

    /**
     * Builds a new lookup on each call, and the lookup reads itemCount when the layout asks, so it
     * follows the current list. For example, 1 item gets span 2, while 3 items get span 1 each.
     */
    override fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // a lone item spans both columns of the grid
            return if (itemCount == 1) 2 else 1
        }
    }

    /**
     * Returns a fresh list holding one spacing decoration on each call, with 6 dp between columns
     * and 16 dp above.
     */
    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> = listOf(
            GridSpacingItemDecoration(
                    middleSpacing = 6.dp,
                    topSpacing = 16.dp,
                    paddingTop = 16.dp
            )
    )
}
