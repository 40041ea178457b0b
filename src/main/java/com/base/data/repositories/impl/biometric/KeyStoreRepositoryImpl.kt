/*
 * Gets, deletes and checks named secret keys by delegating to the key store data source.
 */
package com.base.data.repositories.impl.biometric

import com.base.data.datasources.biometric.KeyStoreDataSource
import com.base.domain.repository.biometric.KeyStoreRepository
import javax.crypto.SecretKey

class KeyStoreRepositoryImpl(private val keyStoreDataSource: KeyStoreDataSource): KeyStoreRepository {

    /**
     * Delegates to getOrCreateSecretKey, so asking for a name with no key leads the source to
     * create one, and the return type is non-null.
     */
    override fun getSecretKey(keyName: String): SecretKey {
        return keyStoreDataSource.getOrCreateSecretKey(keyName)
    }

    override fun deleteKey(keyName: String) {
        keyStoreDataSource.deleteKey(keyName)
    }

    override fun containsKey(keyName: String): Boolean {
        return keyStoreDataSource.containsKey(keyName)
    }
}
