/*
 * A Function0 that resolves a MapUtils from the given component's Koin default scope, using the
 * optional qualifier and parameters. Each invoke performs a fresh lookup, so the result follows
 * Koin's binding for MapUtils.
 */
package com.peldeto.mym.smartapps.view.fragments

import android.content.ComponentCallbacks

import com.base.utils.MapUtils

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MapUtilsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<MapUtils> {
    override fun invoke(): MapUtils {
        return callbacks.getDefaultScope().get(
            clazz = MapUtils::class,
            qualifier = qualifier,
            parameters = parameters
        )
    }

}
