package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The total price of a set of operations on one line: the amount with its currency unit, then a
 * label (such as "incl. VAT"). A negative amount means no price: the line is left empty.
 */
public class OperationPriceLayout extends LinearLayout {

    private final TextView txtPrice;
    private final TextView txtLabel;

    public OperationPriceLayout(Context context) {
        this(context, null);
    }

    public OperationPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        txtPrice = new TextView(context);
        txtLabel = new TextView(context);
        txtLabel.setPadding((int) (4 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(txtPrice);
        addView(txtLabel);
    }

    public void setData(int price, String unit, String label) {
        if (price < 0) {
            txtPrice.setText("");
            txtLabel.setText("");
            return;
        }
        txtPrice.setText(price + " " + (unit != null ? unit : ""));
        txtLabel.setText(label != null ? label : "");
    }

    public void setTextColor(int color) {
        txtPrice.setTextColor(color);
        txtLabel.setTextColor(color);
    }
}
