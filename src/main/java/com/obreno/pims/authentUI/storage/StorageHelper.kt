/*
 * Key-value storage contract for byte arrays and booleans; init reports whether the backing store
 * opened, which StorageHelperImpl checks.
 */
package com.obreno.pims.authentUI.storage

import android.content.Context

interface StorageHelper {
    fun init(context: Context, filename: String) : Boolean
    fun setData(key: String, data: ByteArray)
    fun setBoolean(key: String, data: Boolean)
    fun getData(key: String): ByteArray?
    fun getBoolean(key: String): Boolean
    fun remove(key: String)
    fun isExistKey(key: String): Boolean
}
