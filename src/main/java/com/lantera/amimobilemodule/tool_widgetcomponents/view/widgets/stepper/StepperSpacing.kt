/*
 * Item decoration that leaves a gap before every step except the first and draws a connector line
 * in that gap, centred vertically on the step. Each child's line style depends on the current step
 * number. That number is read through the supplied function on every draw pass, so the lines
 * follow changes to the current step without rebuilding the decoration.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.stepper

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lantera.amimobilemodule.tool_widgetcomponents.R

class StepperSpacing(
    val spacing: Int,
    val getCurrentPosition: () -> Int
) : RecyclerView.ItemDecoration() {

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        (0 until parent.childCount).forEach { i ->
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Steps after the current one get the "next" line style
            val drawable = ContextCompat.getDrawable(
                parent.context, when {
                    // The function returns a 1-based number. With current 3, positions 3 and up
                    // (steps 4 onward) use the next style, and the line before step 3 stays solid.
                    position > getCurrentPosition() - 1 -> R.drawable.stepper_step_line_next
                    else -> R.drawable.stepper_step_line
                }
            )?.mutate() ?: return
            if (position > 0) {
                drawable.bounds = Rect(
                    child.left - spacing,
                    child.top + child.height / 2 - drawable.intrinsicHeight / 2,
                    child.left,
                    child.top + child.height / 2 + drawable.intrinsicHeight / 2
                )
                drawable.draw(c)
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // This matches the drawing rule: only rows after the first get the gap that the line
        // fills.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing
        }
    }
}
