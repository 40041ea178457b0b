/*
 * Koin definition that supplies TokenStorageRepository through SharedPreferenceRepositoryImpl,
 * backed by a SharedPreferenceDataSource taken from the scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.repositories.impl.SharedPreferenceRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferenceTokenStorageDefinition :
    Function2<Scope, ParametersHolder, TokenStorageRepository> {

    /**
     * The explicit type argument fixes the lookup to SharedPreferenceDataSource. The secure
     * definition returns the same interface, so only one should serve an unqualified request.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        SharedPreferenceRepositoryImpl(scope.get<SharedPreferenceDataSource>())
}
