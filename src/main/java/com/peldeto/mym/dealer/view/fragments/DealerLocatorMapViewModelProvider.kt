/*
 * Lazily resolves the activity-shared DealerLocatorViewModel for a fragment through Koin, using
 * the given qualifier and parameter factory, and returns it typed as plain ViewModel.
 */
package com.peldeto.mym.dealer.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class DealerLocatorMapViewModelProvider(
  private val fragment: Fragment,
  private val qualifier: Qualifier?,
  private val function: (() -> ParametersHolder)?
) : () -> ViewModel {
  override fun invoke(): ViewModel = fragment.getSharedViewModel<DealerLocatorViewModel>(qualifier, parameters = function)
}
