package com.peldeto.mym.activity.send2nav

import android.content.ComponentCallbacks

import com.base.utils.MapUtils

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Function class used to delegate by lazy an [MapUtils] instance injection.
 *
 * @property module [SendToNavFragment] instance.
 */
internal class SendToNavFragmentMapUtilsInjector(
    private val module: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null,
) : () -> MapUtils {

    /**
     * Each call resolves again from the component's default Koin scope. Wrapping it in lazy makes
     * that lookup happen once, on first access.
     */
    override operator fun invoke(
    ): MapUtils = module.getDefaultScope().get(
        qualifier = qualifier,
        parameters = parameters
    )
}
