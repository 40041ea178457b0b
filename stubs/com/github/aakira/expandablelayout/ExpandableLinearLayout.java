// Stand-in for the expandable-layout library (com.github.aakira:expandable-layout, not served):
// the linear-layout form of ExpandableLayout.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableLinearLayout extends ExpandableLayout {

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
