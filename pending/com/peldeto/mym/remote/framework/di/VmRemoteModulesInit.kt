package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.ChargingActivityViewModel
import com.peldeto.mym.remote.view.viewmodel.ChargingTipsFragmentViewModel
import com.peldeto.mym.remote.view.viewmodel.IntroduceChargeLocatorActivityViewModel
import com.peldeto.mym.remote.view.viewmodel.LevFeaturesFragmentViewModel
import com.peldeto.mym.remote.view.viewmodel.PreconditionActivityViewModel
import com.peldeto.mym.remote.view.viewmodel.PreconditionFragmentViewModel
import com.peldeto.mym.remote.view.viewmodel.RemoteCommandFragmentViewModel
import org.koin.core.module.Module

/**
 * Applied to a Koin module to register the remote view models. Each get() resolves one constructor
 * parameter by type, so the number of get() calls must match that constructor.
 */
internal object VmRemoteModulesInit :  Function1<Module, Unit>{

    override fun invoke(module: Module): Unit {
        // factory builds a new instance on every request instead of sharing one.
        module.factory { ChargingActivityViewModel(get(),get(),get(),get()) }
        module.factory { PreconditionActivityViewModel(get(),get(),get()) }
        module.factory { LevFeaturesFragmentViewModel(get(),get(),get(),get(),get(),get()) }
        module.factory { PreconditionFragmentViewModel(get(),get(),get(),get()) }
        module.factory { ChargingTipsFragmentViewModel(get()) }
        module.factory { IntroduceChargeLocatorActivityViewModel(get())  }
        module.factory { RemoteCommandFragmentViewModel(get())  }
    }
}
