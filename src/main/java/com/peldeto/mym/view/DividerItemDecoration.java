/*
 * Gives list rows room for a divider and paints it there. getItemOffsets grows each row's rect by
 * the drawable's intrinsic height, and onDraw paints the drawable into that gap. Both ask
 * hasDividerBelow, so the space and the drawing always agree. A null drawable turns both off.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given divider under each item of a list; showFirstDivider adds one
 * above the first item, showLastDivider keeps the one under the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One drawable serves every divider, so its bounds are set again just before each draw.
     */
    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, int dividerRes, boolean showFirstDivider, boolean showLastDivider) {
        this(ContextCompat.getDrawable(context, dividerRes), showFirstDivider, showLastDivider);
    }

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 gets space above. For example, a 2px drawable gives the first
        // row outRect.top = 2.
        if (position == 0 && showFirstDivider) outRect.top = divider.getIntrinsicHeight();
        if (hasDividerBelow(parent, position)) outRect.bottom = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        // Dividers span the list's width minus its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == 0 && showFirstDivider) {
                // This fills the top gap made in getItemOffsets, from the child's top minus the
                // drawable height up to the child's top.
                divider.setBounds(left, child.getTop() - divider.getIntrinsicHeight(), right, child.getTop());
                divider.draw(canvas);
            }
            if (hasDividerBelow(parent, position)) {
                divider.setBounds(left, child.getBottom(), right, child.getBottom() + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }

    private boolean hasDividerBelow(RecyclerView parent, int position) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // For example, with 5 items, position 3 gets a divider and position 4 gets one only with
        // showLastDivider. NO_POSITION, as for a row being removed, never gets one. With no
        // adapter the count is 0, so only showLastDivider decides.
        return position != RecyclerView.NO_POSITION && (position < count - 1 || showLastDivider);
    }
}
