/*
 * Builds AlertListViewModel from the GetAlertsListUseCase resolved in the Koin scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import com.peldeto.mym.tmts.view.viewmodel.AlertListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertListViewModelDefinition :
    Function2<Scope, ParametersHolder, AlertListViewModel> {
    /**
     * The use case is registered as a factory, so it is created anew for each view model built
     * here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AlertListViewModel(scope.get<GetAlertsListUseCase>())
}
