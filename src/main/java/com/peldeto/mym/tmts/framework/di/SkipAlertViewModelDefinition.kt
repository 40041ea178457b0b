/*
 * Builds SkipAlertViewModel from the SkipAlertUseCase resolved in the Koin scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.domain.usecases.SkipAlertUseCase
import com.peldeto.mym.tmts.view.viewmodel.SkipAlertViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SkipAlertViewModelDefinition :
    Function2<Scope, ParametersHolder, SkipAlertViewModel> {
    /**
     * That use case is a factory, so each view model gets its own.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        SkipAlertViewModel(scope.get<SkipAlertUseCase>())
}
