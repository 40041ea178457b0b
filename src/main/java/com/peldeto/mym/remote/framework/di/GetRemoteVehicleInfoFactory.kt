/*
 * Exposes remote vehicle info retrieval as IGetRemoteVehicleInfoUseCase by constructing the
 * concrete GetRemoteVehicleInfoUseCase around the scope's RemoteCommandRepository.
 */
package com.peldeto.mym.remote.framework.di

import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.GetRemoteVehicleInfoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetRemoteVehicleInfoFactory: Function2<Scope, ParametersHolder, IGetRemoteVehicleInfoUseCase> {
    /**
     * Callers receive only the interface type. Parameters are unused, and the repository must be
     * resolvable from the scope or get throws.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): IGetRemoteVehicleInfoUseCase {
        return GetRemoteVehicleInfoUseCase(scope.get<RemoteCommandRepository>())
    }
}
