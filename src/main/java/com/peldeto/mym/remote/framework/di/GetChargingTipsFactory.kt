/*
 * Creates a GetChargingTipsUseCase backed by the ChargingTipRepository that the Koin scope
 * resolves.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.domain.repositories.ChargingTipRepository
import com.peldeto.mym.remote.domain.usecases.GetChargingTipsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetChargingTipsFactory : Function2<Scope, ParametersHolder, GetChargingTipsUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GetChargingTipsUseCase {
        // Nothing from parameters reaches the use case. Its only dependency comes from the scope,
        // which throws when the repository is unregistered.
        return GetChargingTipsUseCase(scope.get<ChargingTipRepository>())
    }
}
