/*
 * Koin module that builds the vehicle list dialog's view model on request, with two injected
 * dependencies.
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.view.viewmodel.VehicleListDialogFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmVehicleListModules = module(createdAtStart = false) {
    viewModel { VehicleListDialogFragmentViewModel(get(), get()) }
}
