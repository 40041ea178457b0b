/*
 * Supplies a client certificate and private key for web views, both taken from a PFX file named by
 * the string resource certificate_file_name. Either result may be null.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.WebViewCertificatesDataSource
import com.base.utils.getCertificateFromPFX
import com.base.utils.getPrivateKeyFromPFX
import com.peldeto.mym.R

import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebViewCertificatesDataSourceImpl(private val context: Context): WebViewCertificatesDataSource {
    override fun getCertificateFromPFX(): X509Certificate? {
        // The two-argument call resolves to the imported top-level function, not to this method,
        // so there is no recursion.
        return getCertificateFromPFX(context, context.getString(R.string.certificate_file_name))
    }

    override fun getPrivateKeyFromPFX(): PrivateKey? {
        return getPrivateKeyFromPFX(context, context.getString(R.string.certificate_file_name))
    }
}
