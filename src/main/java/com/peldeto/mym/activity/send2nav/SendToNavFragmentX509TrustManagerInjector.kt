package com.peldeto.mym.activity.send2nav

import android.content.ComponentCallbacks

import javax.net.ssl.X509TrustManager

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Function class used to delegate by lazy an [X509TrustManager] instance injection.
 *
 * @property module [SendToNavFragment] instance.
 */
internal class SendToNavFragmentX509TrustManagerInjector(
    private val module: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)? = null,
) : () -> X509TrustManager {

    /**
     * The qualifier has no default, so every caller must choose which X509TrustManager definition
     * to resolve, or pass null. Each invoke resolves again.
     */
    override operator fun invoke(
    ): X509TrustManager = module.getDefaultScope().get(
        qualifier = qualifier,
        parameters = parameters,
    )
}
