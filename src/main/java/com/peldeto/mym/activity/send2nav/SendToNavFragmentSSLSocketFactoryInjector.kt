/*
 * Each time it is invoked, it resolves an SSLSocketFactory from the Koin default scope of the
 * given component, using the optional qualifier and parameters, so it can back a lazy delegate.
 */
package com.peldeto.mym.activity.send2nav

import android.content.ComponentCallbacks

import javax.net.ssl.SSLSocketFactory

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Function class used to delegate by lazy [SSLSocketFactory] instance injection.
 *
 * @property module [SendToNavFragment] instance.
 */
internal class SendToNavFragmentSSLSocketFactoryInjector(
    private val module: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)? = null,
) : () -> SSLSocketFactory {

    /**
     * Each call does a new lookup; whether the same instance comes back depends on the Koin
     * definition.
     */
    override operator fun invoke(
    ): SSLSocketFactory = module.getDefaultScope().get(
        qualifier = qualifier,
        parameters = parameters,
    )
}
