/*
 * Produces a timestamp and an RSA SHA-256 signature over it, returned together as a pair.
 * getSignatureString formats the current time and hands it to generateDigitalSignature, which
 * loads a PKCS#8 private key from the app assets through a shared, lazily created RSA KeyFactory.
 * It signs "date: <timestamp>" and returns the signature as Base64 text. Failures are logged and
 * give an empty signature instead of an exception.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.utils

import android.content.Context
import android.util.Base64
import java.io.IOException
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import kotlin.io.readBytes
import org.joda.time.DateTime
import timber.log.Timber

class RadioPlayerWebSigner(private val context: Context) {

    data class SignatureBundle(val dateString: String, val signatureString: String)

    private val keyFactory: KeyFactory by lazy { KeyFactory.getInstance("RSA") }

    fun getSignatureString(): SignatureBundle {
        // Locale.UK keeps day and month names in English whatever the device locale; this exact
        // string is both signed and returned.
        val dateString =
            DateTime.now().toString("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.UK)
        val signatureString = generateDigitalSignature(context, dateString)
        // A failed signing yields "", so callers still get a bundle and must handle an empty
        // signature.
        return SignatureBundle(dateString, signatureString ?: "")
    }

    private fun generateDigitalSignature(context: Context, dateString: String): String? {

        try {
            val bytes = getPrivateKey(context)
            // The signed bytes are the header-style line "date: " followed by the timestamp, not
            // the timestamp alone.
            val message = "date: $dateString".toByteArray(charset("UTF8"))

            val privateSignature = Signature.getInstance("SHA256withRSA")
            privateSignature.initSign(bytes)
            privateSignature.update(message)
            val signature = privateSignature.sign()

            // Base64.DEFAULT breaks output every 76 characters; stripping newlines leaves a
            // single-line value.
            return Base64.encodeToString(signature, Base64.DEFAULT).replace("\n", "")
        } catch (e: Exception) {
            Timber.e(e)
        }
        return null
    }

    @Throws(IOException::class, InvalidKeySpecException::class)
    private fun getPublicKey(context: Context): PublicKey {
        val bytes = context.assets.open("radio_sdk_auth_public.der").use { it.readBytes() }
        val publicKeySpec = X509EncodedKeySpec(bytes)
        return keyFactory.generatePublic(publicKeySpec)
    }

    @Throws(IOException::class, InvalidKeySpecException::class)
    private fun getPrivateKey(context: Context): PrivateKey {
        // The asset is reopened and parsed on every call; nothing caches the resulting key.
        val bytes = context.assets.open("radio_sdk_auth_private.der").use { it.readBytes() }
        val publicKeySpec = PKCS8EncodedKeySpec(bytes)
        return keyFactory.generatePrivate(publicKeySpec)
    }

}
