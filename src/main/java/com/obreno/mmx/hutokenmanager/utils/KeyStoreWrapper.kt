/*
 * Makes sure a keystore key exists under the alias derived from the app name, the current user
 * login and the brand, and creates the key on first use.
 */
package com.obreno.mmx.hutokenmanager.utils

import android.content.Context
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.utils.extensions.error
import com.obreno.mmx.hutokenmanager.utils.extensions.applicationName

internal class KeyStoreWrapper(val context: Context, val authent: IAuthentManager) {

    /**
     * Returns true when the alias already exists or has just been created. Any exception from the
     * check or the creation is logged and gives false.
     */
    fun isRCZPrecondition(): Boolean {
        val applicationName = context.applicationName
        val userLogin = authent.userLogin
        val brand = authent.brand
        val rczAlias = KeyHelper.getAliasRCZ(applicationName, userLogin, brand)

        try {
            if (!KeyStoreUtils.isAliasExist(rczAlias)) {
                KeyStoreUtils.createKeys(context, rczAlias)
            }
        } catch (e: Exception) {
            error("isRCZPrecondition", "failed get or create Alias, e: $e")
            return false
        }

        return true
    }
}
