package com.evrara.apm.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.configuration.APMTheme;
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
        // A value that is not a String, such as an Integer already parsed or an absent entry, is
        // left as is, so calling this twice on a key changes nothing the second time.
        Object value = properties.get(key);
        if (value instanceof String) {
            try {
                // Example: " #FF0000 " trims to "#FF0000" and is stored as the int 0xFFFF0000;
                // Color.parseColor also accepts the #AARRGGBB form and a few colour names.
                properties.put(key, Color.parseColor(((String) value).trim()));
            } catch (IllegalArgumentException e) {
                // An unparseable colour is dropped rather than kept as text, so later readers find
                // either an int or nothing under the key.
                properties.remove(key);
            }
        }
    }

    /**
     * A dimension in dp becomes pixels.
     */
    public static void parseDimension(HashMap properties, String key) {
        Object value = properties.get(key);
        // Numbers are read as dp just like strings, so a key that was already converted would be
        // scaled again by a second call.
        if (value instanceof String || value instanceof Number) {
            try {
                float dp = value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(((String) value).trim());
                // Example: "12" on a screen of density 2.0 gives 24 px; the cast truncates, so
                // 12.3 dp at density 1.5 gives 18.45 and stores 18.
                properties.put(key, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        APMContextUtils.getInstance().getContext().getResources().getDisplayMetrics()));
            } catch (RuntimeException e) {
                // Any runtime failure, including an unparseable number or a null context, removes
                // the key instead of leaving a dp value behind.
                properties.remove(key);
            }
        }
    }

    public static void parseBoolean(HashMap properties, String key) {
        Object value = properties.get(key);
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only "1" and "true" in any case give true: "TRUE" is true, while "yes" or "0" is
            // false.
            properties.put(key, "1".equals(text) || "true".equalsIgnoreCase(text));
        } else if (value instanceof Number) {
            // A number is true when its int part is non-zero: 2 is true, and 0.5 truncates to 0
            // and is false. Values of other types stay untouched.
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
                // The name is taken relative to the assets' fonts folder, so "Title.ttf" loads
                // assets/fonts/Title.ttf and the extension must be part of the value.
                typeface = Typeface.createFromAsset(APMContextUtils.getInstance().getContext().getAssets(), "fonts/" + value);
            } catch (RuntimeException e) {
                // A missing or unreadable font falls back to the default typeface, so a string
                // entry always ends up as a Typeface.
                typeface = Typeface.DEFAULT;
            }
            properties.put(key, typeface);
        }
    }

    // --- applying styles ---

    public static void applyStyle(View view, String themeKey) {
        // The map comes from the shared badge manager; a null map leaves the view unchanged.
        applyStyle(view, APMPrivateManager.sharedInstanceBadgeManagerPrivate().getHashMap(themeKey));
    }

    public static void applyTheme(View view, String themeKey) {
        applyStyle(view, themeKey);
    }

    public static void applyStyle(View view, HashMap style) {
        if (view == null || style == null) {
            return;
        }
        // Text colour, font, size and text apply only to TextViews, including buttons and fields
        // because they subclass TextView; the background below applies to any view.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Integer color = color(style.get(KEY_COLOR));
            if (color != null) {
                textView.setTextColor(color);
            }
            // containsKey decides which key wins, not a null check: a map that holds KEY_FONT
            // mapped to null ignores KEY_TYPEFACE and sets no font.
            Object font = style.containsKey(KEY_FONT) ? style.get(KEY_FONT) : style.get(KEY_TYPEFACE);
            if (font instanceof Typeface) {
                textView.setTypeface((Typeface) font);
            }
            // The same precedence holds for KEY_FONT_SIZE over KEY_SIZE; the number is taken in
            // sp, unlike the corner radius below.
            Object size = style.containsKey(KEY_FONT_SIZE) ? style.get(KEY_FONT_SIZE) : style.get(KEY_SIZE);
            if (size instanceof Number) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((Number) size).floatValue());
            }
            if (style.get(KEY_TEXT) instanceof String) {
                textView.setText((String) style.get(KEY_TEXT));
            }
        }
        // A background colour replaces the view's whole background with a new drawable; without
        // one, the current background stays and any corner radius entry goes unused.
        Integer background = color(style.get(KEY_BACKGROUND_COLOR));
        if (background != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background);
            if (style.get(KEY_CORNER_RADIUS) instanceof Number) {
                // GradientDrawable reads the radius in pixels, which is the unit parseDimension
                // stores.
                drawable.setCornerRadius(((Number) style.get(KEY_CORNER_RADIUS)).floatValue());
            }
            APMCompatAPI.setBackgroundDrawable(view, drawable);
        }
    }

    private static Integer color(Object value) {
        // Integers pass through as already parsed, and strings are parsed here as in parseColor,
        // so a style need not go through parseColor first; anything else, null included, gives
        // null and leaves that colour unchanged.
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

    // --- the roles of the screens' views ---

    private static APMBadgeManagerPrivate theme() {
        // Each call reads the shared manager afresh, so the role methods use whatever theme it
        // holds at styling time.
        return APMPrivateManager.sharedInstanceBadgeManagerPrivate();
    }

    /**
     * Text colour, size (sp) and font read from these theme keys.
     */
    public static void styleTextView(TextView textView, String colorKey, String sizeKey, String fontKey) {
        if (textView == null) {
            return;
        }
        // Colour is applied only when its key has a value, size only when it is positive (zero or
        // less keeps the view's own size), and font only when a typeface is found.
        if (theme().get(colorKey) != null) {
            textView.setTextColor(theme().getInt(colorKey));
        }
        if (theme().getDouble(sizeKey) > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) theme().getDouble(sizeKey));
        }
        if (theme().getTypeface(fontKey) != null) {
            textView.setTypeface(theme().getTypeface(fontKey));
        }
    }

    /** A text of the screen: default colour, medium size, default font. */
    public static void styleTextView(TextView textView) {
        styleTextView(textView, APMTheme.APM_THEME_BADGE_BIG_DEFAULT_TEXT_COLOR, APMTheme.APM_THEME_BADGE_BIG_TEXT_SIZE_MEDIUM, APMTheme.APM_THEME_BADGE_BIG_FONT);
    }

    public static void styleLabel(TextView textView) {
        styleTextView(textView);
    }

    public static void applyLabelStyle(TextView textView) {
        styleTextView(textView);
    }

    /** A secondary text: second default colour, small size. */
    public static void styleInfoLabel(TextView textView) {
        styleTextView(textView, APMTheme.APM_THEME_BADGE_BIG_DEFAULT_TEXT_COLOR_2, APMTheme.APM_THEME_BADGE_BIG_TEXT_SIZE_SMALL, APMTheme.APM_THEME_BADGE_BIG_FONT);
    }

    /** A screen title: title colour, header size and font. */
    public static void styleTitle(TextView textView) {
        styleTextView(textView, APMTheme.APM_THEME_BADGE_BIG_TITLE_COLOR, APMTheme.APM_THEME_BADGE_BIG_TEXT_SIZE_HEADER, APMTheme.APM_THEME_BADGE_BIG_FONT_HEADER);
    }

    public static void applyHeaderStyle(TextView textView) {
        styleTitle(textView);
    }

    /** A button: its text style and a rounded background with the theme's border. */
    public static void styleButton(TextView button) {
        if (button == null) {
            return;
        }
        styleTextView(button, APMTheme.APM_THEME_BADGE_BIG_BUTTON_TEXT_COLOR, APMTheme.APM_THEME_BADGE_BIG_TEXT_SIZE_BUTTON, APMTheme.APM_THEME_BADGE_BIG_FONT_BUTTON);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(theme().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));
        drawable.setCornerRadius(theme().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_RADIUS_CORNER));
        // The border is drawn with the button's text colour key, so text and outline always match;
        // GradientDrawable takes the radius and stroke width as pixels.
        drawable.setStroke(theme().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_WIDTH_STROKE), theme().getInt(APMTheme.APM_THEME_BADGE_BIG_BUTTON_TEXT_COLOR));
        // This replaces any background the layout gave the button.
        APMCompatAPI.setBackgroundDrawable(button, drawable);
    }

    public static void applyButtonStyle(TextView button) {
        styleButton(button);
    }

    public static void styleToggleButton(TextView button) {
        styleButton(button);
    }

    /** A link: default text, underlined. */
    public static void applyLinkStyle(TextView textView) {
        styleTextView(textView);
        // OR-ing the flag adds underlining while keeping the paint's other flags, such as
        // anti-aliasing.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /** A label between two arrow pictos: the arrows take the header's arrow colour. */
    public static void styleArrowTexts(TextView first, TextView label, TextView second) {
        // A null arrow is skipped. The arrows get only the colour, not size or font, while the
        // label gets the full default text style.
        for (TextView arrow : new TextView[] { first, second }) {
            if (arrow != null) {
                arrow.setTextColor(theme().getInt(APMTheme.APM_THEME_BADGE_BIG_TITLE_LEFT_COLOR));
            }
        }
        styleTextView(label);
    }

    public static void styleArrowButton(TextView first, TextView label, TextView second) {
        styleArrowTexts(first, label, second);
    }

    public static void applyArrowStyle(TextView first, TextView label, TextView second) {
        styleArrowTexts(first, label, second);
    }

    /**
     * A view of a form: fields take the form's text colour, lists and scroll views lose their
     * over-scroll glow; any other text takes the default text style.
     */
    public static void applyStyle(Context context, View view) {
        // EditText is tested before TextView because it is a TextView subclass; in the other
        // order, fields would get the default style instead of the form colour and high size.
        if (view instanceof android.widget.EditText) {
            styleTextView((TextView) view, APMTheme.APM_THEME_BADGE_BIG_FORM_TEXT_COLOR, APMTheme.APM_THEME_BADGE_BIG_TEXT_SIZE_HIGH, APMTheme.APM_THEME_BADGE_BIG_FONT);
        } else if (view instanceof TextView) {
            styleTextView((TextView) view);
        } else if (view instanceof ScrollView || view instanceof ListView) {
            // Only scroll views and lists lose the glow; views of any other kind are left
            // untouched.
            APMCompatAPI.setOverScrollModeNever(view);
        }
    }

    public static void applyTheme(Context context, View view) {
        applyStyle(context, view);
    }

    public static void styleEditText(Context context, TextView field) {
        applyStyle(context, field);
    }

    public static void styleTextView(Context context, TextView textView) {
        applyStyle(context, textView);
    }

    public static void styleScrollView(Context context, ScrollView scrollView) {
        applyStyle(context, scrollView);
    }

    /**
     * A list: no over-scroll glow, and separators between the rows only when asked.
     */
    public static void styleListView(Context context, ListView listView, boolean separators) {
        applyStyle(context, listView);
        // When separators are asked for, the list keeps whatever divider it already has; otherwise
        // both the drawable and its height are cleared, so no gap remains between rows.
        if (!separators) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
    }

    public static void applyStyle(Context context, ListView listView, boolean separators) {
        styleListView(context, listView, separators);
    }

    public static void applyListStyle(Context context, ListView listView, boolean separators) {
        styleListView(context, listView, separators);
    }
}
