/*
 * Hands the domain layer the client certificate and private key read from a PFX bundle, delegating
 * each request to the concrete certificate data source; either result may come back null.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.WebViewRepository
import com.base.framework.datasources.impl.WebViewCertificatesDataSourceImpl
import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebViewRepositoryImpl (private val webViewCertificatesDataSource: WebViewCertificatesDataSourceImpl):
    WebViewRepository {
    override fun getCertificateFromPFX(): X509Certificate? {
        return webViewCertificatesDataSource.getCertificateFromPFX()
    }

    override fun getPrivateKeyFromPFX(): PrivateKey? {
        return webViewCertificatesDataSource.getPrivateKeyFromPFX()
    }
}
