/*
 * Feeds the favorite-contacts list, which mixes contact rows and category header rows, diffed by
 * FavoriteContactDiffUtil. getItemViewType maps each item's class to 0 or 1, and
 * onCreateViewHolder picks the holder class from that number. onBindViewHolder casts the holder
 * and the item back by the same number, so these three mappings must stay in step. Only contact
 * rows report clicks to the listener, and headers are display only.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ItemDecorationOwner
import com.calravia.concatadapterextension.SpanSizeLookupOwner
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil.FavoriteContactDiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.IFavoriteContactModelView

/**
 * Display contact favorites, each item spanning both columns of the grid
 * Also displays sub-header by category section
 */
internal class OnboardingFavoriteContactsAdapter(
        private val listener: IOnboardingFavoriteContactsAdapter
) : ListAdapter<IFavoriteContactModelView, BaseOnboardingFavoriteContactHolder>(FavoriteContactDiffUtil()), SpanSizeLookupOwner, ItemDecorationOwner {
    fun interface IOnboardingFavoriteContactsAdapter {
        /**
         * On select favorite ami
         * @param item
         */
        fun onItemClicked(item: FavoriteContactModelView)
    }

    /**
     * Any view type other than 0 gives a header holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseOnboardingFavoriteContactHolder = when (viewType) {
        0 -> OnboardingFavoriteContactHolder(parent)
        else -> OnboardingFavoriteContactHeaderHolder(parent)
    }

    /**
     * This when has no else branch, so it compiles only because IFavoriteContactModelView is
     * sealed and these two types cover it. A new subtype needs a type number here and a branch in
     * the two methods that use it.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is FavoriteContactModelView -> 0
        is FavoriteContactHeaderModelView -> 1
    }

    /**
     * The casts hold because RecyclerView binds a holder only at a position whose view type
     * matches the one it was created for.
     */
    override fun onBindViewHolder(holder: BaseOnboardingFavoriteContactHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> (holder as OnboardingFavoriteContactHolder).bind(getItem(position) as FavoriteContactModelView, listener)
            else -> (holder as OnboardingFavoriteContactHeaderHolder).bind(getItem(position) as FavoriteContactHeaderModelView)
        }
    }

    /**
     * Every row returns 2, so in a two-column grid each contact and each header fills a full line.
     */
    override fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // headers and contacts all span both columns
        override fun getSpanSize(position: Int) = 2
    }

    /**
     * Adds no spacing decoration of its own.
     */
    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> = emptyList()
}
