/*
 * Sets up an appcompat switch, then lets FontManager set its typeface from the same attributes and
 * default style.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch in the brand font its attributes or style name (mymFont).
 */
public class CustomSwitch extends SwitchCompat {

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        // Defaults to the theme's switchStyle, as SwitchCompat itself does when inflated.
        this(context, attrs, androidx.appcompat.R.attr.switchStyle);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.applyFont(this, attrs, defStyleAttr);
    }
}
