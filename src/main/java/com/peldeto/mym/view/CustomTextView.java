/*
 * Sets up an appcompat text view, then lets FontManager set its typeface from the same attributes
 * and default style.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text in the brand font its attributes or style name (mymFont).
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // The platform's textViewStyle, not an appcompat attribute, is the default, the same one
        // AppCompatTextView uses.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.applyFont(this, attrs, defStyleAttr);
    }
}
