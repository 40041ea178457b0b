// Stand-in for the expandable-layout library (com.github.aakira:expandable-layout, not served):
// a vertical container that shows (expand) or hides (collapse) its content and reports each change
// to its ExpandableLayoutListener. It starts expanded. The change is immediate (no animation).
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    private boolean expanded = true;
    private ExpandableLayoutListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (listener != null) {
            listener.onPreOpen();
            listener.onAnimationStart();
        }
        setVisibility(VISIBLE);
        expanded = true;
        if (listener != null) {
            listener.onAnimationEnd();
            listener.onOpened();
        }
    }

    public void collapse() {
        if (listener != null) {
            listener.onPreClose();
            listener.onAnimationStart();
        }
        setVisibility(GONE);
        expanded = false;
        if (listener != null) {
            listener.onAnimationEnd();
            listener.onClosed();
        }
    }
}
