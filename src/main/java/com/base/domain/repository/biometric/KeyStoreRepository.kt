package com.base.domain.repository.biometric

import javax.crypto.SecretKey

/**
 * Alias of the Android keystore key that protects the biometric credentials; callers that do not
 * name a key use this one.
 */
const val BIOMETRIC_KEY_NAME = "biometric_credentials_key"

interface KeyStoreRepository {
    fun getSecretKey(keyName: String = BIOMETRIC_KEY_NAME): SecretKey
    fun deleteKey(keyName: String = BIOMETRIC_KEY_NAME)
    fun containsKey(keyName: String = BIOMETRIC_KEY_NAME): Boolean
}
