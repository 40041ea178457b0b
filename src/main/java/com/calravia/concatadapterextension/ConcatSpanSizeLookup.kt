/*
 * Gives a grid position the span size chosen by the adapter that owns it. That adapter's own
 * lookup gets the local position, and anything else gets the full spanCount.
 */
package com.calravia.concatadapterextension

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView.Adapter

class ConcatSpanSizeLookup(private val spanCount: Int, private val adaptersProvider: () -> List<Adapter<*>>) :
    SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        var localPosition = position
        for (adapter in adaptersProvider()) {
            // With counts 2 and 4, position 3 becomes local 1 in the second adapter.
            if (localPosition < adapter.itemCount) {
                return if (adapter is SpanSizeLookupOwner) {
                    adapter.getSpanSizeLookup().getSpanSize(localPosition)
                } else {
                    spanCount
                }
            }
            localPosition -= adapter.itemCount
        }
        return spanCount
    }
}
