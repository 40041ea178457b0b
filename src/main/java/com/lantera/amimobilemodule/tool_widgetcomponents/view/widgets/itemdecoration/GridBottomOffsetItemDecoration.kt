/*
 * Adds space under the last row of a grid RecyclerView, either a fixed pixel offset or the
 * intrinsic height of a drawable that onDraw also paints across that space. getItemOffsets and
 * onDraw both use getLastRowChildCount to find which adapter positions form the last row, taking
 * items as filling rows of mNumColumns in order.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.itemdecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridBottomOffsetItemDecoration : RecyclerView.ItemDecoration {

    private var mOffsetPx = 0
    private var mNumColumns = 0
    private var mOffsetDrawable: Drawable? = null

    constructor(offsetPx: Int, numColumns: Int) {
        mOffsetPx = offsetPx
        mNumColumns = numColumns
    }

    constructor(offsetDrawable: Drawable, numColumns: Int) {
        mOffsetDrawable = offsetDrawable
        mNumColumns = numColumns
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // determine if the view lies in the last row of the grid
        val childViewAdapterPosition = parent.getChildAdapterPosition(view)
        val itemCount = state.itemCount
        val lastRowChildCount: Int = getLastRowChildCount(itemCount)
        if (childViewAdapterPosition >= itemCount - lastRowChildCount) {
            // With the pixel constructor, offsetPx must be above 0; otherwise this falls to the
            // drawable branch, where mOffsetDrawable is null and !! throws.
            if (mOffsetPx > 0) {
                outRect.bottom = mOffsetPx
            } else {
                outRect.bottom = mOffsetDrawable!!.intrinsicHeight
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Pixel-only offsets are left as empty space, with nothing drawn.
        if (mOffsetDrawable == null) {
            return
        }
        val itemCount = state.itemCount
        val lastRowChildCount: Int = getLastRowChildCount(itemCount)
        val paddingLeft = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        var bottom = 0
        var top = 0
        // Only last-row items with a bound view holder count; the bounds come from the last one
        // found, and if none is found top and bottom stay 0, giving an empty rectangle.
        for (i in itemCount - lastRowChildCount until itemCount) {
            val view: View = parent.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            top = view.bottom
            bottom = top + mOffsetDrawable!!.intrinsicHeight
        }
        mOffsetDrawable!!.setBounds(paddingLeft, top, right, bottom)
        mOffsetDrawable!!.draw(c)
    }

    private fun getLastRowChildCount(itemCount: Int): Int {
        // With 7 items and 3 columns, 7 % 3 = 1, so only position 6 is the last row; with 6 items
        // the remainder is 0, so positions 3 to 5 are. An mNumColumns of 0 throws
        // ArithmeticException.
        val lastRowChildCount = itemCount % mNumColumns
        return if (lastRowChildCount == 0) mNumColumns else lastRowChildCount
    }
}
