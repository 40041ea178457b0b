package com.evrara.apm.badge.abs.configuration;

import android.content.Context;

import java.util.HashMap;

/**
 * The theme of one kind of badge: its default values, and the conversion of the raw values the
 * program sends (booleans, colours, dimensions, fonts) into their types.
 */
public abstract class APMBadgeTheme {

    public abstract void initDefaultBadgeTheme(HashMap<String, Object> themeProperties, Context context);

    public abstract void parseBooleans(HashMap<String, Object> themeProperties);

    public abstract void parseColors(HashMap<String, Object> themeProperties);

    public abstract void parseDimensions(HashMap<String, Object> themeProperties);

    public abstract void parseTypefaces(HashMap<String, Object> themeProperties);
}
