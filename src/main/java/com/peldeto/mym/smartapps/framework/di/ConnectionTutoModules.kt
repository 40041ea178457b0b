/*
 * Declares the Koin modules for the Bluetooth tutorial page: the view model is built from two use
 * cases, and one of those use cases is built from two repositories.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.smartapps.domain.usecases.BluetoothTutorialFragmentUseCase
import com.peldeto.mym.smartapps.view.fragments.BluetoothTutoPageFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmConnectionTutoModules = module {

    viewModel {
        BluetoothTutoPageFragmentViewModel(get<GetCurrentBrandUseCase>(), get<BluetoothTutorialFragmentUseCase>())
    }
}
val domainConnectionTutoModules = module {
    // A factory builds a new use case each time the view model is created.
    factory {
        BluetoothTutorialFragmentUseCase(
            get<MymUserCarBOEligibilityRepository>(),
            get<CarRepository>()
        )
    }
}
