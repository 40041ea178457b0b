/*
 * Gives each RecyclerView child the offsets of the adapter in the provided list that owns its
 * position, so adapters shown one after another can each keep their own decorations. The provider
 * is called on every query, and the position is mapped to an adapter by walking item counts in
 * list order.
 */
package com.calravia.concatadapterextension

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.State

class ConcatItemDecoration(private val adaptersProvider: () -> List<Adapter<*>>) : ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
        var localPosition = parent.getChildAdapterPosition(view)
        for (adapter in adaptersProvider()) {
            // The position is made local by subtracting earlier adapters' counts: with counts 3
            // and 5, position 4 fails 4 < 3, becomes 1, and 1 < 5 picks the second adapter.
            if (localPosition < adapter.itemCount) {
                if (adapter is ItemDecorationOwner) {
                    val itemDecorations = adapter.getItemDecorations()
                    applyOffset(itemDecorations, outRect, view, parent, state)
                } else {
                    // Adapters without decorations, and positions beyond every adapter, get zero
                    // offsets.
                    outRect.set(0, 0, 0, 0)
                }
                return
            }
            localPosition -= adapter.itemCount
        }
        outRect.set(0, 0, 0, 0)
    }

    private fun applyOffset(
        itemDecorations: List<ItemDecoration>,
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: State
    ) {
        // One decoration writes straight into outRect; with several, each fills a fresh Rect and
        // the sides are added, so offsets stack instead of overwriting. An empty list leaves
        // outRect unchanged.
        if (itemDecorations.size == 1) {
            itemDecorations[0].getItemOffsets(outRect, view, parent, state)
        } else {
            itemDecorations.forEach { multipleDecoration ->
                val tempRect = Rect()
                multipleDecoration.getItemOffsets(tempRect, view, parent, state)
                outRect.top += tempRect.top
                outRect.bottom += tempRect.bottom
                outRect.left += tempRect.left
                outRect.right += tempRect.right
            }
        }
    }
}
