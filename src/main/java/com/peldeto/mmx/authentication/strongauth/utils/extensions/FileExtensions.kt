/*
 * Finds stored data whose name is type.prefix plus the key, either in a directory's files or in
 * SharedPreferences entries.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import android.content.SharedPreferences
import com.peldeto.mmx.authentication.strongauth.utils.DataType
import java.io.File

fun File.getDataFile(key: String, type: DataType, ignoreCase: Boolean = true): File? {
    return listFiles { _, name ->
        name.startsWith(type.prefix)
    }?.firstOrNull {
        // Returns null if the directory can't be listed or no name matches.
        it.name.equals(type.prefix + key, ignoreCase)
    }
}

fun SharedPreferences.get(key: String, type: DataType, ignoreCase: Boolean = true): Pair<String, String>? {
    return all.filterKeys {
        it.startsWith(type.prefix)
    }.filterValues { it is String }.filterKeys {
        it.equals(type.prefix + key, ignoreCase)
    }.firstNotNullOfOrNull { item ->
        Pair(item.key, item.value as String)
    }
}
