/*
 * Builds a keystore alias from an application name: spaces become underscores and the result
 * follows ALIAS and KEY_SEPARATOR, so "My App" gives "alias_My_App".
 */
package com.obreno.pims.authentUI.storage

import android.text.TextUtils

const val KEY_SEPARATOR = "_"
const val ALIAS = "alias"
internal object Utils {

    fun getAlias(applicationName: String): String {
        return getKey(applicationName)
    }

    private fun getKey(applicationName: String): String {
        return TextUtils.join(KEY_SEPARATOR, listOf(ALIAS, applicationName.replace(' ', '_')))
    }
}
