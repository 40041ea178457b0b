package com.base.domain.repository.biometric

import javax.crypto.SecretKey

interface KeyStoreRepository {
    fun getSecretKey(keyName: String): SecretKey?
    fun deleteKey(keyName: String)
    fun containsKey(keyName: String): Boolean
}
