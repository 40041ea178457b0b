/*
 * Lazily resolves the activity-shared DealerLocatorFiltersViewModel for a fragment through Koin
 * with the given qualifier and parameter factory, returning it typed as plain ViewModel on each
 * invoke.
 */
package com.peldeto.mym.dealer.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorFiltersViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class DealerLocatorMapFiltersViewModelProvider(
  private val fragment: Fragment,
  private val qualifier: Qualifier?,
  private val function: (() -> ParametersHolder)?
) : () -> ViewModel {
  override fun invoke(): ViewModel =
      fragment.getSharedViewModel<DealerLocatorFiltersViewModel>(qualifier, parameters = function)
}
