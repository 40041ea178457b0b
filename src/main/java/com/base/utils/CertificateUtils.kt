/*
 * Reads a password-protected PKCS12 file from the app's assets and exposes its contents as an SSL
 * socket factory, a private key, a certificate, or a trust manager. Each function reopens and
 * reloads the file with the password from getPass; nothing is cached between calls. A missing
 * asset is logged and gives null. Which other failures are caught differs from function to
 * function.
 */
package com.base.utils

import android.content.Context
import android.util.Log
import java.io.FileNotFoundException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Arrays
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

fun getSSLFactoryFromPFX(context: Context, certificateFileName: String): SSLSocketFactory? {
	var sslSocketFactory: SSLSocketFactory? = null
	try {
		val ts = KeyStore.getInstance("PKCS12")
		context.assets.open(certificateFileName).use { ts.load(it, getPass(context)) }

		val key = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
		key.init(ts, getPass(context))
		val km = key.keyManagers

		val sc = SSLContext.getInstance("TLS")
		// Only key managers are supplied; a null trust manager array leaves the platform's default
		// server trust in place.
		sc.init(km, null, SecureRandom())
		// This replaces the process-wide default SSLContext, so other TLS code that relies on the
		// default also presents this client certificate.
		SSLContext.setDefault(sc)
		sslSocketFactory = sc.socketFactory
	} catch (e: FileNotFoundException) {
		Log.e("FileNotFoundException", "Class: CertificateUtils Method: getSSLFactoryFromPFX failed: $e")
	}

	return sslSocketFactory
}

fun getPrivateKeyFromPFX(context: Context, certificateFileName: String): PrivateKey? {
	try {
		val ts = KeyStore.getInstance("PKCS12")
		context.assets.open(certificateFileName).use { ts.load(it, getPass(context)) }
		// Only the first alias is used; an empty store makes nextElement throw, which this
		// function logs and turns into null.
		val alias = ts.aliases().nextElement()
		val key = ts.getKey(alias, getPass(context))
		if (key is PrivateKey) {
			return key
		}
	} catch (e: FileNotFoundException) {
		Log.e("FileNotFoundException", "Class: CertificateUtils Method: getPrivateKeyFromPFX failed: $e")
	} catch (e: Exception) {
		Log.e("Exception", "Class: CertificateUtils Method: getSSLFactoryFromPFX failed: $e")
	}
	return null
}

fun getCertificateFromPFX(context: Context, certificateFileName: String): X509Certificate? {
	try {
		val ts = KeyStore.getInstance("PKCS12")
		context.assets.open(certificateFileName).use { ts.load(it, getPass(context)) }
		val alias = ts.aliases().nextElement()
		val key = ts.getKey(alias, getPass(context))
		// The certificate is returned only when the first alias holds a private key; a store
		// holding only a trusted certificate gives null.
		if (key is PrivateKey) {
			return ts.getCertificate(alias) as X509Certificate
		}
	} catch (e: FileNotFoundException) {
		Log.e("FileNotFoundException", "Class: CertificateUtils Method: getCertificateFromPFX failed: $e")
	}
	return null
}

fun getTrustManagerFromPFX(context: Context, certificateFileName: String): X509TrustManager? {
	try {
		val ts = KeyStore.getInstance("PKCS12")
		context.assets.open(certificateFileName).use { ts.load(it, getPass(context)) }

		val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
		tmf.init(ts)
		val trustManagers = tmf.trustManagers
		// Exactly one X509TrustManager is expected. Otherwise the IllegalStateException is not
		// caught here and reaches the caller.
		if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
			throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
		}
		return trustManagers[0] as X509TrustManager
	} catch (e: KeyStoreException) {
		Log.e("KeyStoreException", "Class: CertificateUtils Method: getCertificateFromPFX failed: $e")
	} catch (e: FileNotFoundException) {
		Log.e("FileNotFoundException", "Class: CertificateUtils Method: getCertificateFromPFX failed: $e")
	}
	return null
}

private fun getPass(context: Context): CharArray {
	// Both sides of the test are fixed literals, and "releaseAC" starts with "release", so the
	// first branch is the one taken.
	return if ("releaseAC".startsWith("prod") || "releaseAC".startsWith("release")) {
		"<PFX_PASSWORD_RELEASE>".toCharArray()
	} else {
		"<PFX_PASSWORD_DEBUG>".toCharArray()
	}
}
