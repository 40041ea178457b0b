/*
 * Signs each outgoing request. A RadioPlayerWebSigner is fetched lazily from Koin, so it must be
 * registered before the first request. For every request the signer produces a date string and a
 * signature, which go into the date and Authorization headers.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.interceptor

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.utils.RadioPlayerWebSigner

import okhttp3.Interceptor
import okhttp3.Response

import org.koin.java.KoinJavaComponent

/**
 * Interceptor to add to each request the date header and the signed Authorization header
 */
internal class HeaderSignatureInterceptor : Interceptor {

    /**
     * Signer
     */
    private val signer: RadioPlayerWebSigner by KoinJavaComponent.inject(RadioPlayerWebSigner::class.java)

    override fun intercept(chain: Interceptor.Chain): Response {

        // The signer is called once per request, so the date header and the signature come from
        // the same result.
        val signatureString = signer.getSignatureString()
        // header() replaces any existing value with that name instead of adding a second one.
        return chain.proceed(
            chain.request()
                .newBuilder()
                .header(name = "date", value = signatureString.dateString)
                .header(
                    name = "Authorization",
                    value = "Signature keyId=\"NOT_USED_ANYMORE\",algorithm=\"rsa-sha256\",signature=\"${signatureString.signatureString}\""
                )
                .build()
        )
    }
}
