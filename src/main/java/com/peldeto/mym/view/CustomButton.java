/*
 * Sets up an appcompat button, then lets FontManager set its typeface from the same attributes and
 * default style.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button in the brand font its attributes or style name (mymFont).
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        // Defaults to the theme's buttonStyle, as the appcompat button itself does when inflated.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.applyFont(this, attrs, defStyleAttr);
    }
}
