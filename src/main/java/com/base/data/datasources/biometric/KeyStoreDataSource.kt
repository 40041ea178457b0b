/*
 * Named secret keys: get one, creating it if absent; delete it; or check that it exists.
 */
package com.base.data.datasources.biometric

import javax.crypto.SecretKey

interface KeyStoreDataSource {
    fun getOrCreateSecretKey(secretKeyName: String): SecretKey
    fun deleteKey(secretKeyName: String)
    fun containsKey(secretKeyName: String): Boolean
}
