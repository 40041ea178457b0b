/*
 * Koin definition that supplies TokenStorageRepository through
 * SecureSharedPreferenceRepositoryImpl, backed by a SecureSharedPreferenceDataSource taken from
 * the scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.data.datasources.SecureSharedPreferenceDataSource
import com.base.data.repositories.impl.SecureSharedPreferenceRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SecureSharedPreferenceTokenStorageDefinition :
    Function2<Scope, ParametersHolder, TokenStorageRepository> {

    /**
     * The explicit type argument fixes the lookup to SecureSharedPreferenceDataSource instead of
     * leaving it to inference from the constructor parameter.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        SecureSharedPreferenceRepositoryImpl(scope.get<SecureSharedPreferenceDataSource>())
}
