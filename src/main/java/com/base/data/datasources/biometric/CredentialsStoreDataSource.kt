/*
 * Declares a store of byte arrays keyed by name, with lookup, removal and count.
 */
package com.base.data.datasources.biometric

interface CredentialsStoreDataSource {

    fun fetch(keyName: String): ByteArray

    fun save(data: ByteArray, keyName: String)

    fun contains(keyName: String): Boolean

    fun delete(keyName: String)

    fun deleteAll()

    fun size(): Int
}
