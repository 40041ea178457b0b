/*
 * Adapters implementing this have ConcatItemDecoration apply these decorations to their items.
 */
package com.calravia.concatadapterextension

import androidx.recyclerview.widget.RecyclerView.ItemDecoration

interface ItemDecorationOwner {
    fun getItemDecorations(): List<ItemDecoration>
}
