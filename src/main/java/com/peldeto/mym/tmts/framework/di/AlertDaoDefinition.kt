/*
 * Tells Koin how to build an AlertDao from the Android Context found in the resolving scope.
 */
package com.peldeto.mym.tmts.framework.di

import android.content.Context
import com.peldeto.bouser.mym.dao.AlertDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertDaoDefinition :
    Function2<Scope, ParametersHolder, AlertDao> {
    /**
     * Parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        AlertDao(scope.get<Context>())
}
