/*
 * Shows the favorite contacts as rows that can be reordered by a drag handle, and
 * FavoriteContactDiffUtil computes updates between submitted lists. OnboardingSortContactsHolder
 * binds each row. A press on a row's handle is reported to the listener together with the holder,
 * and the owner handles the drag itself. The adapter supplies one spacing decoration through
 * ItemDecorationOwner.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calravia.concatadapterextension.ItemDecorationOwner
import com.lantera.amimobilemodule.basics_common.commons.extensions.dp
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration.GridSpacingItemDecoration
import com.lantera.amimobilemodule.view.onboarding.steps.adapter.diffutil.FavoriteContactDiffUtil
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.IFavoriteContactModelView

class OnboardingSortContactsAdapter(private val listener: IOnboardingSortContactsAdapter) :
    ListAdapter<IFavoriteContactModelView, OnboardingSortContactsHolder>(FavoriteContactDiffUtil()),
    ItemDecorationOwner {
    interface IOnboardingSortContactsAdapter {
        /**
         * Receives the ViewHolder whose handle was pressed rather than the item.
         */
        fun onHandleClick(viewHolder: RecyclerView.ViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingSortContactsHolder =
        OnboardingSortContactsHolder(parent)

    override fun onBindViewHolder(holder: OnboardingSortContactsHolder, position: Int) {
        // The list is typed as IFavoriteContactModelView, but every item must be a
        // FavoriteContactModelView; any other implementation makes this cast throw
        // ClassCastException.
        holder.bind(getItem(position) as FavoriteContactModelView, listener)
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        // Built fresh on each call and wrapped into a single-element list.
        return GridSpacingItemDecoration(0, 0, 16.dp, 16.dp).wrapToList()
    }
}
