package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The facts of a contract, one line each: a label and its value (start date, end date, balance,
 * contract number, ...), in the order they are added.
 */
public class InfoContractView extends LinearLayout {

    public InfoContractView(Context context) {
        this(context, null);
    }

    public InfoContractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void add(String label, String value) {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        TextView txtLabel = new TextView(getContext());
        TextView txtValue = new TextView(getContext());
        txtLabel.setText(label);
        txtValue.setText(value != null ? value : "");
        txtValue.setGravity(Gravity.END);
        line.addView(txtLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        line.addView(txtValue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(line);
    }

    public void clear() {
        removeAllViews();
    }
}
