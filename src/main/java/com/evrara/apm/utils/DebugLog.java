package com.evrara.apm.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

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

    public static double getDouble(String key, Map<?, ?> map) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    /**
     * The number under this key, or null when the map has none.
     */
    public static Number getNumber(String key, Map<?, ?> map) {
        Object value = map != null ? map.get(key) : null;
        return value instanceof Number ? (Number) value : null;
    }

    /**
     * An integer option of a screen's configuration; text values are read as numbers; -1 when
     * absent.
     */
    public static int getConfigInt(String key, Map<?, ?> config) {
        Object value = config != null ? config.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt(((String) value).trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The corner radius of a style entry (the map under this key of the configuration), 0 without
     * one.
     */
    public static float resolve(String key, Map<?, ?> config) {
        Object style = config != null ? config.get(key) : null;
        return style instanceof Map ? getFloat("cornerRadius", (Map<?, ?>) style) : 0f;
    }

    /**
     * A check box drawn with the check or empty box picto of the module's font.
     */
    public static void updateCheckIcon(TextView checkView, boolean checked) {
        checkView.setText(com.evrara.apmservices.utils.APMLocalizedString.getInstance().stringForKey(checked ? "APMCommonIconChecked" : "APMCommonIconUnchecked"));
        checkView.setSelected(checked);
    }
}
