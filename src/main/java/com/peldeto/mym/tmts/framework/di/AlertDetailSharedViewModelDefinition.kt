/*
 * Builds AlertDetailSharedViewModel for Koin, taking its SwitchCarUseCase from the resolving
 * scope; VmAlertModule registers it as a factory, so each lookup gets a new instance.
 */
package com.peldeto.mym.tmts.framework.di

import com.base.domain.usecases.SwitchCarUseCase
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertDetailSharedViewModelDefinition :
    Function2<Scope, ParametersHolder, AlertDetailSharedViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AlertDetailSharedViewModel(scope.get<SwitchCarUseCase>())
}
