/*
 * Builds AlertListSharedViewModel for Koin with no dependencies; scope and parameters are both
 * unused, so each factory call simply constructs a fresh instance.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.view.viewmodel.AlertListSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertListSharedViewModelDefinition :
    Function2<Scope, ParametersHolder, AlertListSharedViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AlertListSharedViewModel()
}
