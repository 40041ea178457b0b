/*
 * Koin modules that build the ListDevis screen's view model and its use case, taking each
 * constructor argument from Koin.
 */
package com.peldeto.mym.dealer.framework.di

import com.peldeto.mym.dealer.domain.usecases.ListDevisUseCase
import com.peldeto.mym.dealer.view.viewmodel.ListDevisFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmListDevisViewModel = module {
    viewModel { ListDevisFragmentViewModel(get()) }
}

val domainListDevisModule = module {
    // factory gives a new use case at each injection; both repositories must be declared in
    // another loaded module, or get() fails when it is resolved.
    factory { ListDevisUseCase(unitServiceRepository = get(), boUserServiceRepository = get()) }
}
