package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * A row of the smart-access steps list: the step's title with a check showing whether it is done,
 * and a separator line under it unless it is the last row.
 */
public class StepStatusView extends LinearLayout {

    private final CheckBox step;
    private final View separator;

    public StepStatusView(Context context) {
        this(context, null);
    }

    public StepStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        step = new CheckBox(context);
        step.setClickable(false);
        step.setGravity(Gravity.CENTER_VERTICAL);
        addView(step, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        separator = new View(context);
        separator.setBackgroundColor(Color.LTGRAY);
        addView(separator, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void initView(String title, boolean checked, boolean hideSeparator) {
        step.setText(title);
        step.setChecked(checked);
        separator.setVisibility(hideSeparator ? GONE : VISIBLE);
    }
}
