/*
 * Works as a zero-argument function that resolves a FontManager from the Koin default scope of the
 * given component, with an optional qualifier and parameters.
 */
package com.base.view.fragments

import android.content.ComponentCallbacks
import com.base.utils.FontManager
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DashboardFragmentInjectFontManager(
    private val callbacks: ComponentCallbacks, 
    private val qualifier: Qualifier?, 
    private val parameters: ParametersDefinition?
) : Lambda<Any>(0), Function0<Any> {
    /**
     * Each call repeats the scope lookup, and the Koin definition decides which instance comes
     * back.
     */
    override fun invoke(): FontManager = callbacks.getDefaultScope().get<FontManager>(qualifier, parameters)
}
