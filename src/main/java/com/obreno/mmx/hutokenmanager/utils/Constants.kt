/*
 * Holds shared string constants: client identifiers, prefixes for token storage keys and keystore
 * aliases, the Gson date pattern, the component name, the keystore provider name and the key
 * separator.
 */
package com.obreno.mmx.hutokenmanager.utils

object Constants {
    const val CLIENT_B2C_DS = "clientsB2CDS"
    const val CLIENT_B2C_CITROEN = "clientsB2CCitroen"
    const val CLIENT_B2C_OPEL = "clientsB2COpel"
    const val CLIENT_B2C_PEUGEOT = "clientsB2CPeugeot"
    const val CLIENT_B2C_VAUXHALL = "clientsB2CVauxhall"
    /**
     * Prefixes that end in an underscore produce a double underscore when KeyHelper joins them
     * with KEY_SEPARATOR.
     */
    const val HUT_TOKEN_KEY = "HUT_SAVED_RCZ_TOKEN_KEY_"
    const val CRYPTED_RCZ_TOKEN_KEY = "HUT_SAVED_CRYPTED_RCZ_TOKEN_KEY_"
    const val ALIAS = "alias"
    const val RCZ_TOKEN_ALIAS_KEY = "RCZ_TOKEN_ALIAS_KEY"
    const val DATE_PATTERN_GSON = "yyyy-MM-dd'T'HH:mm:ss.SSS"
    const val COMPONENT_NAME = "HUTokenManager"
    const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
    const val KEY_SEPARATOR = "_"
    const val CRYPTED_YES_TOKEN_KEY = "HUT_SAVED_CRYPTED_YES_TOKEN_KEY_"
}
