/*
 * Builds AlertDetailViewModel from the GetAlertsListUseCase resolved in the Koin scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import com.peldeto.mym.tmts.view.viewmodel.AlertDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertDetailViewModelDefinition :
    Function2<Scope, ParametersHolder, AlertDetailViewModel> {
    /**
     * The use case is registered as a factory, so each view model gets its own instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AlertDetailViewModel(scope.get<GetAlertsListUseCase>())
}
