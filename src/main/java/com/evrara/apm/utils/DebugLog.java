package com.evrara.apm.utils;

import android.content.Context;
import android.util.TypedValue;

import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.Map;

/**
 * Debug log of the module's screens (written through the SDK's log, so it shows in debug mode),
 * and the small readers of style maps the views use.
 */
public class DebugLog {

    public static void log(String message) {
        APMServicesUtils.debugLog(message);
    }

    /**
     * The number under this key of a style map, or 0.
     */
    public static int getInt(String key, Map<?, ?> map) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static float getFloat(String key, Map<?, ?> map) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
