/*
 * Tells Gson to skip any class whose full name contains "activity" or "android" in any case, while
 * never skipping a field.
 */
package com.obreno.pims.authentUI.utils.jsonAdapter

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class AndroidExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return clazz?.name?.contains("activity", true) ?: false || clazz?.name?.contains("android", true) ?: false
    }

    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return false
    }

}
