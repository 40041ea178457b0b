package com.evrara.apm.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks of the module's texts, lists and maps (null counts as empty).
 */
public class CollectionUtils {

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
