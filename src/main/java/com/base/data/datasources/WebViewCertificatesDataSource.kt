/*
 * Supplies the X.509 certificate and the private key taken from a PFX file, each null when not
 * obtained.
 */
package com.base.data.datasources

import com.base.utils.getCertificateFromPFX
import com.base.utils.getPrivateKeyFromPFX
import java.security.PrivateKey
import java.security.cert.X509Certificate

interface WebViewCertificatesDataSource {
    fun getCertificateFromPFX(): X509Certificate?
    fun getPrivateKeyFromPFX(): PrivateKey?
}
