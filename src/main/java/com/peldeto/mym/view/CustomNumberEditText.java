/*
 * Extends the brand-font text field and, once it is set up, forces decimal number input.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A text field for amounts: decimal numbers only, in the brand font.
 */
public class CustomNumberEditText extends CustomEditText {

    public CustomNumberEditText(Context context) {
        this(context, null);
    }

    public CustomNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public CustomNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so it replaces any inputType from the layout or style: digits and a
        // decimal point, with no sign.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
