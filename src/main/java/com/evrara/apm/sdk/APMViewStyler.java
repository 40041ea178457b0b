package com.evrara.apm.sdk;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.utils.APMContextUtils;

import java.util.HashMap;

/**
 * Applies the program's theme to the module's views. A style is a map: text colour (KEY_COLOR),
 * font (KEY_FONT or KEY_TYPEFACE), text size in sp (KEY_FONT_SIZE or KEY_SIZE), background colour
 * and corner radius. Theme entries are read through the badge manager; the parse* helpers turn
 * the raw values of a theme map ("#RRGGBB", "12", "1", a font name) into their types in place.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class APMViewStyler {

    public static final String KEY_COLOR = "color";
    public static final String KEY_FONT = "font";
    public static final String KEY_TYPEFACE = "typeface";
    public static final String KEY_FONT_SIZE = "fontSize";
    public static final String KEY_SIZE = "size";
    public static final String KEY_TEXT = "text";
    public static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    public static final String KEY_CORNER_RADIUS = "cornerRadius";
    public static final String pictoCornerRadius = "pictoCornerRadius";
    public static final String pictoBackgroundColor = "pictoBackgroundColor";
    public static final String imageStyle = "imageStyle";
    public static final String layoutOverride = "layoutOverride";

    // --- theme values ---

    public static void parseColor(HashMap properties, String key) {
        Object value = properties.get(key);
        if (value instanceof String) {
            try {
                properties.put(key, Color.parseColor(((String) value).trim()));
            } catch (IllegalArgumentException e) {
                properties.remove(key);
            }
        }
    }

    /**
     * A dimension in dp becomes pixels.
     */
    public static void parseDimension(HashMap properties, String key) {
        Object value = properties.get(key);
        if (value instanceof String || value instanceof Number) {
            try {
                float dp = value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(((String) value).trim());
                properties.put(key, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        APMContextUtils.getInstance().getContext().getResources().getDisplayMetrics()));
            } catch (RuntimeException e) {
                properties.remove(key);
            }
        }
    }

    public static void parseBoolean(HashMap properties, String key) {
        Object value = properties.get(key);
        if (value instanceof String) {
            String text = ((String) value).trim();
            properties.put(key, "1".equals(text) || "true".equalsIgnoreCase(text));
        } else if (value instanceof Number) {
            properties.put(key, ((Number) value).intValue() != 0);
        }
    }

    /**
     * A font name becomes the typeface of the app's assets (fonts/<name>), or the default one.
     */
    public static void parseTypeface(HashMap properties, String key) {
        Object value = properties.get(key);
        if (value instanceof String) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(APMContextUtils.getInstance().getContext().getAssets(), "fonts/" + value);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            properties.put(key, typeface);
        }
    }

    // --- applying styles ---

    public static void applyStyle(View view, String themeKey) {
        applyStyle(view, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getHashMap(themeKey));
    }

    public static void applyTheme(View view, String themeKey) {
        applyStyle(view, themeKey);
    }

    public static void applyStyle(View view, HashMap style) {
        if (view == null || style == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Integer color = color(style.get(KEY_COLOR));
            if (color != null) {
                textView.setTextColor(color);
            }
            Object font = style.containsKey(KEY_FONT) ? style.get(KEY_FONT) : style.get(KEY_TYPEFACE);
            if (font instanceof Typeface) {
                textView.setTypeface((Typeface) font);
            }
            Object size = style.containsKey(KEY_FONT_SIZE) ? style.get(KEY_FONT_SIZE) : style.get(KEY_SIZE);
            if (size instanceof Number) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((Number) size).floatValue());
            }
            if (style.get(KEY_TEXT) instanceof String) {
                textView.setText((String) style.get(KEY_TEXT));
            }
        }
        Integer background = color(style.get(KEY_BACKGROUND_COLOR));
        if (background != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background);
            if (style.get(KEY_CORNER_RADIUS) instanceof Number) {
                drawable.setCornerRadius(((Number) style.get(KEY_CORNER_RADIUS)).floatValue());
            }
            APMCompatAPI.setBackgroundDrawable(view, drawable);
        }
    }

    private static Integer color(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Color.parseColor(((String) value).trim());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
