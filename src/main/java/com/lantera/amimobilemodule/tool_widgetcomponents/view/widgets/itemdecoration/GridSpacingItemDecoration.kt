/*
 * Spaces the cells of a GridLayoutManager grid: middleSpacing is split between horizontally
 * adjacent cells, topSpacing goes above every row but the first, and the padding values apply at
 * the outer edges. Any other layout manager gets no offsets. The column is position % spanCount,
 * which matches the layout only when every item spans one column.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val middleSpacing: Int,
    private val topSpacing: Int = middleSpacing,
    private val paddingStart: Int = 0,
    private val paddingEnd: Int = 0,
    private val paddingTop: Int = 0,
    private val paddingBottom: Int = 0
): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        if (layoutManager !is GridLayoutManager) return
        val columnCount = layoutManager.spanCount
        val viewHolder = parent.getChildViewHolder(view)
        val viewPosition = viewHolder.bindingAdapterPosition
        val viewColumn = viewPosition % columnCount
        // True for the positions in the last row. For example, with 7 items and 3 columns,
        // position 6.
        val isBottomOfTheGrid = viewPosition / columnCount == (state.itemCount - 1) / columnCount

        // With middleSpacing 30 and 3 columns, left is 0, 10, 20 and right is 20, 10, 0 for
        // columns 0 to 2, so each gap between neighbours adds up to 30.
        outRect.left = middleSpacing * viewColumn / columnCount
        // A left of 0, as in column 0, is replaced by paddingStart; a right of 0 likewise becomes
        // paddingEnd.
        if (outRect.left == 0) {
            outRect.left = paddingStart
        }

        outRect.right = middleSpacing - (viewColumn + 1) * middleSpacing / columnCount
        if (outRect.right == 0) {
            outRect.right = paddingEnd
        }

        if (viewPosition >= columnCount) {
            outRect.top = topSpacing
        } else {
            outRect.top = paddingTop
        }

        // Rows above the last keep whatever bottom offset super set.
        if (isBottomOfTheGrid) {
            outRect.bottom = paddingBottom
        }
    }
}
