/*
 * Supplies Koin with the OnlyYouRepository, exposing OnlyYouRepositoryImpl only through its
 * interface and feeding it an OnlyYouDataSource and an OnlyYouLocalDataSource from the calling
 * scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.data.datasources.OnlyYouDataSource
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouLocalDataSource
import com.peldeto.mym.onlyyou.data.repository.impl.OnlyYouRepositoryImpl
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnlyYouRepositoryFactory : Function2<Scope, ParametersHolder, OnlyYouRepository> {

    /**
     * The explicit OnlyYouRepository return type keeps the definition typed as the interface,
     * which the use case factories request.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): OnlyYouRepository = OnlyYouRepositoryImpl(
        scope.get<OnlyYouDataSource>(),
        scope.get<OnlyYouLocalDataSource>(),
    )

}
