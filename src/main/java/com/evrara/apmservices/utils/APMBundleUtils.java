/*
 * Null-tolerant readers for Bundle values. Each getter asks hasKey whether the bundle is non-null
 * and holds the key, and otherwise returns the caller's default: null for objects, false for
 * booleans. For example, getBoolean(null, "x", true) returns true without reading anything.
 */
package com.evrara.apmservices.utils;

import android.os.Bundle;

/**
 * Class APMBundleUtils
 */
public class APMBundleUtils {
    
    private static boolean hasKey(Bundle data, String key)
    {
        return (data != null && data.containsKey(key));
    }
    
    public static Object get(Bundle data, String key)
    {
        return APMBundleUtils.get(data, key, null);
    }
    
    public static Object get(Bundle data, String key, Object defaultValue)
    {
        Object value = defaultValue;
        if(APMBundleUtils.hasKey(data, key))
        {
            // A key that is present but mapped to null yields null here, not the default.
            value = data.get(key);
        }
        return value;
    }
    
    public static boolean getBoolean(Bundle data, String key)
    {
        return APMBundleUtils.getBoolean(data, key, false);
    }
    
    public static boolean getBoolean(Bundle data, String key, boolean defaultValue)
    {
        boolean value = defaultValue;
        if(APMBundleUtils.hasKey(data, key))
        {
            value = data.getBoolean(key);
        }
        return value;
    }
}
