/*
 * Fills a Koin module with six alert view model definitions; vmAlertModules exposes the filled
 * module.
 */
package com.peldeto.mym.tmts.framework.di

import org.koin.dsl.module
import org.koin.core.module.Module

// Registers the alert view models as factories.
internal object VmAlertModule : Function1<Module, Unit> {
    /**
     * Definitions resolve their dependencies only at lookup, so registration order here does not
     * matter.
     */
    override fun invoke(module: Module) {
        module.factory(
            definition = AlertDetailViewModelDefinition
        )
        module.factory(
            definition = AlertListViewModelDefinition
        )
        module.factory(
            definition = MoreOptionsDialogViewModelDefinition
        )
        module.factory(
            definition = SkipAlertViewModelDefinition
        )
        // The two shared view models are factories too, so nothing here keeps one instance between
        // lookups.
        module.factory(
            definition = AlertDetailSharedViewModelDefinition
        )
        module.factory(
            definition = AlertListSharedViewModelDefinition
        )
    }
}

/** The module the alert screens load, filled by VmAlertModule. */
val vmAlertModules = module { VmAlertModule(this) }
