package com.peldeto.mym.tmts.framework.di

import org.koin.dsl.module
import org.koin.core.module.Module

// Registers the alert data sources and DAO as singletons.
internal object DataAlertModule : Function1<Module, Unit> {
    /**
     * Order does not matter here, because Koin runs a definition only when an instance is
     * requested.
     */
    override fun invoke(module: Module) {
        module.single(
            definition = AlertsDataSourceDefinition
        )
        module.single(
            definition = AlertLocalDataSourceDefinition
        )
        module.single(
            definition = AlertDaoDefinition
        )
    }
}

/** The module the alert screens load, filled by DataAlertModule. */
val dataAlertModule = module { DataAlertModule(this) }
