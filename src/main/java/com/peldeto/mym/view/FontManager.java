package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.peldeto.logger.MyMLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The brand fonts, read from the assets by name once and then shared by every view.
 */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    private final Map<String, Typeface> cache = new HashMap<>();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /**
     * The font at this assets path, or null for no name or a font the assets lack.
     */
    public synchronized Typeface getTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) return null;
        Typeface typeface = cache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                cache.put(fontName, typeface);
            } catch (RuntimeException e) {
                MyMLogger.INSTANCE.w("Font not found in the assets: " + fontName);
            }
        }
        return typeface;
    }

    /**
     * Sets the font on the view; without a font the view keeps its own.
     */
    public Typeface setFont(TextView textView, String fontName) {
        Typeface typeface = getTypeface(textView.getContext(), fontName);
        if (typeface != null) textView.setTypeface(typeface);
        return typeface;
    }

    /**
     * The font the view's attributes or style name in mymFont, applied to it.
     */
    static void applyFont(TextView textView, android.util.AttributeSet attrs, int defStyleAttr) {
        android.content.res.TypedArray a = textView.getContext().obtainStyledAttributes(
                attrs, new int[]{com.peldeto.mym.R.attr.mymFont}, defStyleAttr, 0);
        String font = a.getString(0);
        a.recycle();
        getInstance().setFont(textView, font);
    }
}
