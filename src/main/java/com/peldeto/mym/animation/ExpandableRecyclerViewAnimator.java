package com.peldeto.mym.animation;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;

/**
 * Item animator of the expandable trip lists: the rows of a group that opens fade and slide in,
 * those of a group that closes fade out, with the library's default timings.
 */
public class ExpandableRecyclerViewAnimator extends RefactoredDefaultItemAnimator {
}
