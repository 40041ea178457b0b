/*
 * Declares the operations the badge exposes to host code: key-based setters that take an attribute
 * object for each kind of value, typed getters and removal by key, a refresh, moving the badge
 * onto a view with a gravity and optional animation, and registration of click and big-badge
 * listeners with matching getters.
 */
package com.evrara.apm.sdk;

import android.graphics.Typeface;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

public interface APMBadgeManager {

    void refresh();

    void set(String key);
    void set(String key, Object attrs);
    void setTypeface(String key, Object attrs);
    void setColor(String key, Object attrs);
    void setDimension(String key, Object attrs);
    void setLayout(String key, Object attrs);
    void setBoolean(String key, Object attrs);

    Object get(String key);
    int getInt(String key);
    boolean getBool(String key);
    double getDouble(String key);
    String getString(String key);
    Typeface getTypeface(String key);

    void removeForKey(String key);

    /**
     * viewId selects the target view; duration and animationListener go with the animated flag as
     * the animation parameters.
     */
    void moveBadge(int viewId, int gravity, boolean animated, long duration, APMAnimationListener animationListener);

    void setOnBadgeClickListener(APMOnBadgeClickListener appsmilesOnBadgeClickListener);

    APMOnBadgeClickListener getOnBadgeClickListener();

    boolean isBadgeBigOpened();

    void setOnBadgeBigListener(APMOnBadgeBigListener appsmilesOnBadgeBigListener);

    APMOnBadgeBigListener getOnBadgeBigListener();
}
