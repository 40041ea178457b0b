package com.base.domain.usecases

import com.base.data.repositories.impl.WebViewRepositoryImpl
import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebViewUseCase(private val webViewRepository: WebViewRepositoryImpl) {
    /**
     * Both the private key and the certificate are read from the PFX; either is null when it
     * cannot be read.
     */
    fun fetchKeyAndCertificates(): Pair<PrivateKey?, X509Certificate?> {
        val privateKey = webViewRepository.getPrivateKeyFromPFX()
        val cert = webViewRepository.getCertificateFromPFX()
        return privateKey to cert
    }
    /**
     * Case-sensitive prefix test, so a URL starting with "TEL:" returns false.
     */
    fun canStartCallNumber(url: String) = url.startsWith("tel:")
}
