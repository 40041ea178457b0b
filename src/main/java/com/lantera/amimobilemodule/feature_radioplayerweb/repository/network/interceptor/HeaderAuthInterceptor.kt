package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.interceptor

import android.content.Context
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.utils.RadioPlayerWebSigner
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.java.KoinJavaComponent.inject

/**
 * Signs every radio request: the "date" header and an HTTP signature of "date: <date>" made with
 * the module's private key (RadioPlayerWebSigner).
 */
internal class HeaderAuthInterceptor : Interceptor {

    private val context: Context by inject(Context::class.java)
    private val signer: RadioPlayerWebSigner by lazy { RadioPlayerWebSigner(context) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val signature = signer.getSignatureString()
        val request = chain.request().newBuilder()
            .header("date", signature.dateString)
            .header(
                "Authorization",
                "Signature algorithm=\"rsa-sha256\",headers=\"date\",signature=\"${signature.signatureString}\""
            )
            .build()
        return chain.proceed(request)
    }
}
