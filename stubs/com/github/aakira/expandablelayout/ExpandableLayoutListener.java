// Stand-in for the expandable-layout library (com.github.aakira:expandable-layout, not served):
// the callbacks of an expandable view, in the order ExpandableLayout calls them.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
