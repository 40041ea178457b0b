package com.peldeto.mym.activity.trips;

import android.graphics.drawable.Drawable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

/**
 * The divider drawn under each row of the expandable trip lists (advrecyclerview's list divider:
 * the drawable, drawn over the rows' bottom edge when overlap is true, else below them).
 */
public class ExpandableListDividerDecorator extends SimpleListDividerDecorator {

    public ExpandableListDividerDecorator(Drawable divider, boolean overlap) {
        super(divider, overlap);
    }
}
