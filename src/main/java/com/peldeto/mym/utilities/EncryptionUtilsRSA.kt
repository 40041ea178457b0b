/*
 * Encrypts a string with one of two embedded X.509-encoded RSA public keys, using PKCS#1 v1.5
 * padding, and returns the ciphertext as Base64 text. encodeString decodes the chosen key string,
 * builds the public key and encrypts. getEncryptedParameters always uses the second key and turns
 * any exception into an empty string. Both key strings are mutable vars, so reassigning one
 * changes the key that every later call uses.
 */
package com.peldeto.mym.utilities

import android.util.Base64
import com.peldeto.logger.MyMLogger
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object EncryptionUtilsRSA {
    var PUBLIC_KEY =
        "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL1XfbuMFyEIEM1V0ZMrL++Maw3gV+RA\nPo/P1LJt421/VTR1IzAJttqfpFFcXPsq/W5N8GfSO3JSzHyW2+ohe7kCAwEAAQ=="
    var PUBLIC_KEY_2 =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnqPvPj9ZZ0V9vO3WHym4\n" +
                "j6BIGxj5tUD1/B3lnPuF1E1tcRqPAef4kyHmG8NnLIwGsKh8cT/6dbdrWyH0u+8f\n" +
                "EWyITdupASWsMWFknqe00WTUjpHRCgCctu32i5g42/lkkR8udcYv2oxiHcjfbK3h\n" +
                "Zwvns7Y3hCYXnzAo3BMRsQqO/E9PX4D+JMmBDW54AKFVVMv/65QzGOd3zQTV2pZe\n" +
                "HGkZq41+R2WfXb8NXdpeI1C1sOHo8qyD/h45JDmjq7rlkmvujRlp2IvTcgLHj/d9\n" +
                "X/Yg1DKKpecuw/5NFKRq3UrULcc+GCvR+6A8t27LgFh1F6p4kk3YKSAqsmpn1wwv\n" +
                "iQIDAQAB"

    @JvmStatic
    @Throws(InvalidKeySpecException::class, NoSuchAlgorithmException::class)
    fun encodeString(vin: String, isUsingKey2: Boolean): String {
        val encrypted: ByteArray?
        val keyByteArray = if (isUsingKey2) Base64.decode(PUBLIC_KEY_2, Base64.DEFAULT) else Base64
            .decode(PUBLIC_KEY, Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyByteArray)
        val keyFactory = KeyFactory.getInstance("RSA")
        // Key parsing happens outside the try block, so a malformed key spec propagates to the
        // caller as InvalidKeySpecException.
        val pubKey = keyFactory.generatePublic(keySpec)
        encrypted = try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            // toByteArray uses UTF-8. With PKCS#1 v1.5 padding, the input may be at most the key's
            // byte length minus 11 bytes.
            cipher.doFinal(vin.toByteArray())
        } catch (e: Exception) {
            MyMLogger.e(e, "Error while calling EncryptionUtilsRSA")
            null
        }
        // Base64.DEFAULT wraps the output with line breaks, so the returned text can span several
        // lines.
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    /**
     * VIN is encrypted and key number 2 will be used to encrypt the VIN
     *
     * @param paramsKeys - VIN Number
     * @return SQueryValue - encrypted form of the VIN, or an empty string on error
     */
    @JvmStatic
    fun getEncryptedParameters(paramsKeys: String): String {
        var sQueryValue = ""
        try {
            sQueryValue = encodeString(paramsKeys, true)
        } catch (e: Exception) {
            MyMLogger.e("getEncryptedParameters() method : Error Message: " + e.message)
        }
        return sQueryValue
    }
}
