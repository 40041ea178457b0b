/*
 * Stores, reads, counts and removes byte arrays under string key names by delegating every
 * operation to the credentials store data source, so how the bytes are kept is left to that
 * source.
 */
package com.base.data.repositories.impl.biometric

import com.base.data.datasources.biometric.CredentialsStoreDataSource
import com.base.domain.repository.biometric.CredentialsStoreRepository

class CredentialsStoreRepositoryImpl(private val credentialsStoreDataSource: CredentialsStoreDataSource): CredentialsStoreRepository {

    override fun delete(keyName: String) {
        credentialsStoreDataSource.delete(keyName)
    }

    override fun deleteAll() {
        credentialsStoreDataSource.deleteAll()
    }

    /**
     * Saving under a key name that already exists goes to the data source as is; this class adds
     * no duplicate check of its own.
     */
    override fun save(data: ByteArray, keyName: String) {
        credentialsStoreDataSource.save(data, keyName)
    }

    /**
     * A key never saved gives the data source's empty array.
     */
    override fun fetch(keyName: String): ByteArray {
        return credentialsStoreDataSource.fetch(keyName)
    }

    override fun size(): Int {
        return credentialsStoreDataSource.size()
    }

    override fun contains(keyName: String): Boolean {
        return credentialsStoreDataSource.contains(keyName)
    }
}
