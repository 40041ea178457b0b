/*
 * Builds MoreOptionsDialogViewModel from the CallOrQuoteUseCase and BookAppointmentUseCase
 * resolved in the Koin scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.domain.usecases.BookAppointmentUseCase
import com.peldeto.mym.tmts.domain.usecases.CallOrQuoteUseCase
import com.peldeto.mym.tmts.view.viewmodel.MoreOptionsDialogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MoreOptionsDialogViewModelDefinition :
    Function2<Scope, ParametersHolder, MoreOptionsDialogViewModel> {
    /**
     * Both use cases are factories, so every dialog view model gets its own pair of use case
     * instances.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = MoreOptionsDialogViewModel(
        scope.get<CallOrQuoteUseCase>(),
        scope.get<BookAppointmentUseCase>()
    )
}
