/*
 * Koin modules supplying the dealer details fragment view model and its use case, with every
 * constructor argument resolved by type from loaded modules.
 */
package com.peldeto.mym.dealer.framework.di

import com.peldeto.mym.dealer.domain.usecases.DealerDetailsUseCase
import com.peldeto.mym.dealer.view.viewmodel.DealerDetailsFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmDealerDetailsViewModel = module {
    // Retained across configuration changes, unlike a factory.
    viewModel {
        DealerDetailsFragmentViewModel(
            get(),
            get(),
            get()
        )
    }
}

val domainDealerDetailsModule = module {
    factory {
        DealerDetailsUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
