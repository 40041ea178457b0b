/*
 * Client certificate and private key for web views; either may be null.
 */
package com.base.domain.repository

import java.security.PrivateKey
import java.security.cert.X509Certificate

interface WebViewRepository {
    fun getCertificateFromPFX(): X509Certificate?
    fun getPrivateKeyFromPFX(): PrivateKey?
}
