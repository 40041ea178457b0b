/*
 * Builds AES/GCM ciphers wrapped as crypto objects. For encryption the provider picks the IV
 * itself. For decryption the caller must pass the IV from the matching encryption. Each call
 * creates a new Cipher, so operations never share cipher state.
 */
package com.base.framework.datasources.impl.biometric

import android.annotation.SuppressLint
import com.base.data.datasources.biometric.EncryptorDecryptorDataSource
import com.base.domain.usecases.biometric.dataModel.CryptoObject
import com.base.domain.usecases.biometric.dataModel.CryptoObjectImpl
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encryptor decryptor concrete implementation using AES in GCM block cipher mode.
 */


class EncryptorDecryptorDataSourceImpl : EncryptorDecryptorDataSource<Cipher> {

    override fun getEncryptor(secretKey: SecretKey): CryptoObject<Cipher> {
        val cipher = getCipher().apply {
            // No IV is passed here, so the caller must read the cipher's iv after init and keep it
            // for decryption.
            init(Cipher.ENCRYPT_MODE, secretKey)
        }
        return CryptoObjectImpl(cipher)
    }

    override fun getDecryptor(secretKey: SecretKey, initializationVector: ByteArray?): CryptoObject<Cipher> {
        val cipher = getCipher().apply {
            // The 128 is the GCM tag length in bits. The IV must be the one the encrypting cipher
            // used, or authentication fails on decrypt.
            val ivSpec = GCMParameterSpec(128, initializationVector)
            init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        }
        return CryptoObjectImpl(cipher)
    }

    @SuppressLint("GetInstance")
    private fun getCipher() = synchronized(this) {
        Cipher.getInstance("AES/GCM/NoPadding")
    }
}
