package com.peldeto.mym.tmts.framework.di

import org.koin.dsl.module
import org.koin.core.module.Module

// Registers the alert use cases and repository as factories.
internal object DomainAlertModule : Function1<Module, Unit> {
    /**
     * Every entry is a factory, so each get builds a new object and no two use cases ever share
     * one repository instance.
     */
    override fun invoke(module: Module) {
        module.factory(
            definition = GetAlertsListUseCaseDefinition
        )
        module.factory(
            definition = BookAppointmentUseCaseDefinition
        )
        module.factory(
            definition = CallOrQuoteUseCaseDefinition
        )
        module.factory(
            definition = SkipAlertUseCaseDefinition
        )
        module.factory(
            definition = AlertsRepositoryDefinition
        )
    }
}

/** The module the alert screens load, filled by DomainAlertModule. */
val domainAlertModule = module { DomainAlertModule(this) }
