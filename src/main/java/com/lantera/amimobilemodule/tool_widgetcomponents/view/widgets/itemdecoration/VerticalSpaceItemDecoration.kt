/*
 * Puts vertical space above each list item, firstSpace above position 0 and space above the rest,
 * with the same horizontal padding on both sides.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalSpaceItemDecoration(
    private val space: Int,
    private val firstSpace: Int = 0,
    private val paddingHorizontal: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val viewHolder = parent.getChildViewHolder(view)
        when (viewHolder.bindingAdapterPosition) {
            0 -> outRect.top = firstSpace
            // A holder with no adapter position keeps its top offset from super, but still gets
            // the horizontal padding.
            RecyclerView.NO_POSITION -> null
            else -> outRect.top = space
        }
        outRect.left = paddingHorizontal
        outRect.right = paddingHorizontal
    }
}
