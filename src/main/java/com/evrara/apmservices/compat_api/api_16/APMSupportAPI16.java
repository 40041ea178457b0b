/*
 * Wraps View calls that need API 16: setting a background drawable, and setting the scroll bar
 * width from a dimension resource.
 */
package com.evrara.apmservices.compat_api.api_16;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

@TargetApi(16)
public class APMSupportAPI16 {

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Sets the scroll bar width to the given dimension resource.
     */
    @SuppressLint("NewApi")
    public static void setScrollBarSize(View view, Context context, int resid) {
        // getDimensionPixelSize rounds the dimension to whole pixels.
        view.setScrollBarSize(context.getResources().getDimensionPixelSize(resid));
    }
}
