/*
 * Binds AlertLocalDataSource to AlertLocalDataSourceImpl, built from the scope's Context and
 * AlertDao.
 */
package com.peldeto.mym.tmts.framework.di

import android.content.Context
import com.peldeto.bouser.mym.dao.AlertDao
import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource
import com.peldeto.mym.tmts.framework.datasources.impl.AlertLocalDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertLocalDataSourceDefinition :
    Function2<Scope, ParametersHolder, AlertLocalDataSource> {
    /**
     * Both this and AlertDao are singles, so one implementation holds one DAO.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AlertLocalDataSourceImpl(scope.get<Context>(), scope.get<AlertDao>())
}
