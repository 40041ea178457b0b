package com.base.domain.repository.biometric

/**
 * Byte-array store addressed by keyName; fetch may return null, so callers must handle missing
 * entries.
 */
interface CredentialsStoreRepository {
    /* Save biometric with keyName as token */
    fun save(data: ByteArray, keyName: String)

    /* Fetch biometric with keyName as token */
    fun fetch(keyName: String): ByteArray

    /* Remove biometric with keyName as token */
    fun delete(keyName: String)

    /* Remove all biometrics for app */
    fun deleteAll()

    /* Size of stored biometrics */
    fun size(): Int

    /* Check if keyName exists in store */
    fun contains(keyName: String): Boolean
}
