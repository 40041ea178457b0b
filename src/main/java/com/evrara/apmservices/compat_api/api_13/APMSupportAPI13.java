/*
 * Reads the display's width and height in pixels through Display.getSize, a call added in API 13.
 */
package com.evrara.apmservices.compat_api.api_13;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.view.Display;

@TargetApi(13)
public class APMSupportAPI13 {

    public static int getHeight(Display display) {
        return getSize(display).y;
    }

    /**
     * Each call fills a new Point, so the width and height getters query the display separately.
     */
    public static Point getSize(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static int getWidth(Display display) {
        return getSize(display).x;
    }
}
