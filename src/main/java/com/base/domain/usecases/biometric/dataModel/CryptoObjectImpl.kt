/*
 * Wraps one Cipher, whose initialized mode decides whether encrypt or decrypt can succeed, and
 * encodes and decodes text as UTF-8.
 */
package com.base.domain.usecases.biometric.dataModel

import java.nio.charset.Charset

import javax.crypto.Cipher

class CryptoObjectImpl(
    private val cipher: Cipher
) : CryptoObject<Cipher> {

    override fun value(): Cipher = cipher

    /**
     * The cipher's IV is returned with the ciphertext because decryption needs both.
     */
    override fun encryptData(data: String) =
        EncryptedData(
            cipher.doFinal(data.toByteArray(Charset.forName("UTF-8"))),
            cipher.iv
        )

    override fun decryptData(encryptedData: ByteArray) =
        String(cipher.doFinal(encryptedData), Charset.forName("UTF-8"))
}
