/*
 * Registers dealer-locator use cases and view models with Koin: one module binds two use cases as
 * factories, the other builds three view models from graph lookups, including DealerLocatorUseCase
 * from the first module, so both modules must be loaded together.
 */
package com.peldeto.mym.dealer.framework.di

import com.base.domain.usecases.IsVinO2XVehicleUseCase
import com.base.domain.usecases.LiveLocationUseCase
import com.peldeto.mym.dealer.domain.usecases.DealerLocatorFilterUseCase
import com.peldeto.mym.dealer.domain.usecases.DealerLocatorUseCase
import com.peldeto.mym.dealer.domain.usecases.FindDealersAroundLocationUseCase
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorFiltersViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorMapFragmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerLocatorViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * With createdAtStart false, definitions are built only when first requested, not when Koin
 * starts.
 */
val domainDealerLocatorModule = module(createdAtStart = false) {
        // A factory gives each injection a new instance, so consumers share no use-case state.
        factory {
            // Each get() resolves by parameter type and fails at resolution time if no matching
            // definition is loaded.
            DealerLocatorUseCase(
                dealerLocatorRepository = get(),
                carUseCase = get(),
                carRepository = get(),
                mymUserCarBOEligibilityRepository = get(),
                getCurrentBrandUseCase = get(),
                resourcesRepository = get(),
                unitServiceRepository = get(),
                parametersRepository = get(),
                mapRepository = get(),
                networkRepository = get()
            )
        }
        factory {
            DealerLocatorFilterUseCase(
                parametersRepository = get(),
                currentBrandUseCase = get()
            )
        }
    }

    val vmDealerLocatorViewModel =
        module(createdAtStart = false) {
            // Koin's viewModel keeps each instance in its ViewModelStore owner, so it survives
            // configuration changes.
            viewModel {
                // These positional arguments must follow the constructor's parameter order.
                DealerLocatorMapFragmentViewModel(
                    get<DealerLocatorUseCase>(),
                    get<LiveLocationUseCase>(),
                    get<IsVinO2XVehicleUseCase>(),
                    get<FindDealersAroundLocationUseCase>()
                )
            }
            viewModel {
                DealerLocatorViewModel(
                    get<DealerLocatorUseCase>()
                )
            }
            viewModel {
                DealerLocatorFiltersViewModel(
                    get<DealerLocatorFilterUseCase>()
                )
            }
        }
