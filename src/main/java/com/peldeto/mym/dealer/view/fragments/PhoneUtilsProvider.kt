/*
 * Resolves PhoneUtils from the Koin default scope of the given component, with an optional
 * qualifier and parameter factory, each time it is invoked.
 */
package com.peldeto.mym.dealer.view.fragments

import android.content.ComponentCallbacks

import com.base.utils.PhoneUtils

import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class PhoneUtilsProvider(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val function: (() -> ParametersHolder)?
) : () -> PhoneUtils {
  override fun invoke(): PhoneUtils = callbacks.getDefaultScope().get(
      PhoneUtils::class, qualifier, function)
}
