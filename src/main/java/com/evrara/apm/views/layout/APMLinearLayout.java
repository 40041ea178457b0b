package com.evrara.apm.views.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrara.apmservices.compat_api.api_11.APMSupportAPI11;

/**
 * {@link android.widget.LinearLayout} whose X position can be read and set as a fraction
 * of its width.
 */
public class APMLinearLayout extends LinearLayout {

    public APMLinearLayout(Context context) {
        super(context);
    }

    public APMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return X position divided by the width, 0 before API 11
     */
    public float getXFraction() {
        float xFraction = 0;
        // Before API 11 there is no X property, so this returns 0 and setXFraction does nothing.
        final int width = getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && width > 0) {
            xFraction = APMSupportAPI11.getX(this) / width;
        }
        return xFraction;
    }

    /**
     * Moves the view to the given fraction of its width, or far off screen while it has no width.
     * @param fraction X position as a fraction of the width
     */
    public void setXFraction(float fraction) {
        final int width = getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // For example, fraction 0.5 with width 400 gives X 200. Until the view has been
            // measured it is parked at -9999 px, off screen.
            APMSupportAPI11.setX(this, (width > 0) ? (fraction * width) : -9999);
        }
    }

}
