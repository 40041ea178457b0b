/*
 * Sets up an appcompat radio button, then lets FontManager set its typeface from the same
 * attributes and default style.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button in the brand font its attributes or style name (mymFont).
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        // Defaults to the theme's radioButtonStyle, so one built in code is styled like one
        // inflated without a style.
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.applyFont(this, attrs, defStyleAttr);
    }
}
