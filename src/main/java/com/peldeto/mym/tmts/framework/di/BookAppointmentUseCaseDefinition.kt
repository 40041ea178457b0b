/*
 * Builds BookAppointmentUseCase from the SharedPreferenceRepository in the Koin scope;
 * DomainAlertModule registers it as a factory, so it is rebuilt on each lookup.
 */
package com.peldeto.mym.tmts.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.tmts.domain.usecases.BookAppointmentUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookAppointmentUseCaseDefinition :
    Function2<Scope, ParametersHolder, BookAppointmentUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        BookAppointmentUseCase(scope.get<SharedPreferenceRepository>())
}
