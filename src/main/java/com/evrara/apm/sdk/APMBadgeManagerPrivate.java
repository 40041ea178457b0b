/*
 * Keeps the badge's app-set theme values, its anchor and its listeners, and answers typed reads of
 * theme keys. Each getter goes through get, which looks in the app's map first and falls back to
 * the theme the SDK holds. It then converts the raw object, returning 0, false or null when the
 * value is missing or of the wrong kind. Anchor changes reach the private manager's refreshBadge
 * when that manager exists. The big badge state changes through setBadgeBigOpened, which brackets
 * the change with the listener's calls.
 */
package com.evrara.apm.sdk;

import android.graphics.Color;
import android.graphics.Typeface;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.sdk.APMSdk;

import java.util.HashMap;

/**
 * The badge's theme and listeners. A value set by the app under a key wins over the theme the
 * program sends (APMSdk.getTheme()); colours may be given as "#RRGGBB" text.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class APMBadgeManagerPrivate implements APMBadgeManager {

    // App-set values by key; a key present here hides the theme's value even when its value is
    // null.
    private final HashMap<String, Object> values = new HashMap<>();
    // setOnBadgeClickListener stores the same listener in both fields.
    public APMOnBadgeClickListener badgeListener;
    public APMOnBadgeClickListener onBadgeListener;
    private APMOnBadgeBigListener onBadgeBigListener;
    private boolean badgeBigOpened;
    private int badgeViewId;
    private int badgeGravity;

    @Override
    public void refresh() {
        if (APMPrivateManager.instance != null) {
            APMPrivateManager.instance.refreshBadge();
        }
    }

    // Stores a null value, so get returns null for the key instead of the theme's value until
    // removeForKey drops the entry.
    @Override
    public void set(String key) {
        set(key, null);
    }

    @Override
    public void set(String key, Object attrs) {
        values.put(key, attrs);
    }

    @Override
    public void setTypeface(String key, Object attrs) {
        set(key, attrs);
    }

    @Override
    public void setColor(String key, Object attrs) {
        set(key, attrs);
    }

    @Override
    public void setDimension(String key, Object attrs) {
        set(key, attrs);
    }

    @Override
    public void setLayout(String key, Object attrs) {
        set(key, attrs);
    }

    @Override
    public void setBoolean(String key, Object attrs) {
        set(key, attrs);
    }

    @Override
    public Object get(String key) {
        // Uses containsKey rather than a null check, so a key the app set to null does not fall
        // through to the theme.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        APMSdk sdk = APMSdk.getInstance();
        // With no SDK instance or theme, a key the app has not set reads as null.
        HashMap theme = sdk != null ? sdk.getTheme() : null;
        return theme != null ? theme.get(key) : null;
    }

    @Override
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                // Text starting with # is read as a colour, for example "#FF0000" gives 0xFFFF0000
                // (-65536), and other text as a decimal int. The catch also covers
                // NumberFormatException, so text such as "12px" gives 0.
                return text.startsWith("#") ? Color.parseColor(text) : Integer.parseInt(text);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public boolean getBool(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any non-zero number is true; text is true only for "true" in any letter case, and
        // everything else is false.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }

    @Override
    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Unparseable text and any other type give 0.
        try {
            return value instanceof String ? Double.parseDouble((String) value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getString(String key) {
        Object value = get(key);
        // Any stored object turns into text, for example the number 12 gives "12"; the result is
        // null only when the key has no value.
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public Typeface getTypeface(String key) {
        Object value = get(key);
        // Only Typeface objects pass; a font name stored as text gives null.
        return value instanceof Typeface ? (Typeface) value : null;
    }

    public HashMap getHashMap(String key) {
        Object value = get(key);
        return value instanceof HashMap ? (HashMap) value : null;
    }

    /**
     * The style map (text colour, font, size...) of a theme key.
     */
    public HashMap<String, Object> getStyle(String key) {
        return getHashMap(key);
    }

    @Override
    public void removeForKey(String key) {
        values.remove(key);
    }

    /**
     * Anchors the badge to the view with this id, at this gravity, then tells the listener.
     */
    @Override
    public void moveBadge(int viewId, int gravity, boolean animated, long duration, APMAnimationListener animationListener) {
        // Stores the anchor, asks the private manager to refresh the badge, then calls the
        // listener's onAnimationEnd as soon as refresh returns.
        this.badgeViewId = viewId;
        this.badgeGravity = gravity;
        refresh();
        if (animationListener != null) {
            animationListener.onAnimationEnd();
        }
    }

    public int getBadgeViewId() {
        return badgeViewId;
    }

    public int getBadgeGravity() {
        return badgeGravity;
    }

    @Override
    public void setOnBadgeClickListener(APMOnBadgeClickListener appsmilesOnBadgeClickListener) {
        this.badgeListener = appsmilesOnBadgeClickListener;
        this.onBadgeListener = appsmilesOnBadgeClickListener;
    }

    @Override
    public APMOnBadgeClickListener getOnBadgeClickListener() {
        return badgeListener;
    }

    @Override
    public boolean isBadgeBigOpened() {
        return badgeBigOpened;
    }

    /**
     * Records the big badge's state and tells the app's listener.
     */
    public void setBadgeBigOpened(boolean opened) {
        // The opening or closing call comes before the state changes, so isBadgeBigOpened still
        // gives the old state inside it; the opened or closed call comes after the change.
        if (onBadgeBigListener != null) {
            if (opened) {
                onBadgeBigListener.onBadgeBigOpening();
            } else {
                onBadgeBigListener.onBadgeBigClosing();
            }
        }
        this.badgeBigOpened = opened;
        if (onBadgeBigListener != null) {
            if (opened) {
                onBadgeBigListener.onBadgeBigOpened();
            } else {
                onBadgeBigListener.onBadgeBigClosed();
            }
        }
    }

    @Override
    public void setOnBadgeBigListener(APMOnBadgeBigListener appsmilesOnBadgeBigListener) {
        this.onBadgeBigListener = appsmilesOnBadgeBigListener;
    }

    @Override
    public APMOnBadgeBigListener getOnBadgeBigListener() {
        return onBadgeBigListener;
    }
}
