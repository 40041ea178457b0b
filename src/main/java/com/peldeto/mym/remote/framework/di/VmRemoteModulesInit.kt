package com.peldeto.mym.remote.framework.di

import org.koin.core.module.Module

/**
 * Applied to a Koin module to register the remote view models.
 */
internal object VmRemoteModulesInit :  Function1<Module, Unit>{

    override fun invoke(module: Module): Unit {
        // factory builds a new instance on every request instead of sharing one. Each
        // definition object resolves its view model's constructor parameters by name.
        module.factory { ChargingActivityViewModelDefinition(this, it) }
        module.factory { PreconditionActivityViewModelDefinition(this, it) }
        module.factory { LevFeaturesFragmentViewModelDefinition(this, it) }
        module.factory { PreconditionFragmentViewModelDefinition(this, it) }
        module.factory { ChargingTipsFragmentViewModelDefinition(this, it) }
        module.factory { IntroduceChargeLocatorActivityViewModelDefinition(this, it) }
        module.factory { RemoteCommandFragmentViewModelDefinition(this, it) }
    }
}
