/*
 * Text view whose typeface is always the global pictogram font from the shared badge manager:
 * setTypeface discards its argument, so no other font can be set on it.
 */
package com.evrara.apm.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPublic;

public class TextViewPicto extends TextView {

    public TextViewPicto(Context context) {
        super(context);
    }

    public TextViewPicto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPicto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TextViewPicto(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // Looked up on each call, so the font is whatever the shared manager holds at that moment.
        super.setTypeface(APMPublic.sharedInstanceBadgeManager().getTypeface(APMTheme.APM_THEME_GLOBAL_PICTO_FONT));

    }
}
