/*
 * Builds storage-key and keystore-alias strings by joining a fixed prefix, the application name
 * with spaces turned into underscores, the user login and, in the non-V2 variants, the brand name.
 * The V2 variants leave out the brand segment entirely. A null login or brand becomes an empty
 * segment, but its separator is still written.
 */
package com.obreno.mmx.hutokenmanager.utils

import com.obreno.mmx.authent.enums.Brand
import kotlin.jvm.JvmStatic

class KeyHelper {
    companion object {

        @JvmStatic
        fun getAliasRCZ(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(Constants.RCZ_TOKEN_ALIAS_KEY, applicationName, userLogin, brand)
        }

        @JvmStatic
        fun getEncryptedKey(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(Constants.CRYPTED_RCZ_TOKEN_KEY, applicationName, userLogin, brand)
        }

        @JvmStatic
        fun getCryptedKeyV2(applicationName: String, userLogin: String?): String {
            return keyV2(Constants.CRYPTED_RCZ_TOKEN_KEY, applicationName, userLogin)
        }

        @JvmStatic
        fun getKey(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(Constants.HUT_TOKEN_KEY, applicationName, userLogin, brand)
        }

        @JvmStatic
        fun getYesToken(applicationName: String, userLogin: String?, brand: Brand?): String {
            return key(Constants.CRYPTED_YES_TOKEN_KEY, applicationName, userLogin, brand)
        }

        @JvmStatic
        fun getYesTokenV2(applicationName: String, userLogin: String?): String {
            return keyV2(Constants.CRYPTED_YES_TOKEN_KEY, applicationName, userLogin)
        }

        /**
         * Example: getEncryptedKey("My App", "bob", null) gives
         * "HUT_SAVED_CRYPTED_RCZ_TOKEN_KEY__My_App_bob_", with a double underscore after the
         * prefix and a trailing one for the missing brand.
         */
        private fun key(keySource: String, applicationName: String, userLogin: String?, brand: Brand?): String {
            return listOf(
            keySource,
            applicationName.replace(' ', '_'),
            userLogin ?: "",
            brand?.name ?: "",
            ).joinToString(Constants.KEY_SEPARATOR)
        }

        /**
         * With no brand segment there is no trailing separator, so "My App" and "bob" give a key
         * ending in "_My_App_bob". That key differs from the key variant even when the brand is
         * null.
         */
        private fun keyV2(keySource: String, applicationName: String, userLogin: String?): String {
            return listOf(
            keySource,
            applicationName.replace(' ', '_'),
            userLogin ?: ""
            ).joinToString(Constants.KEY_SEPARATOR)
        }
    }
}
