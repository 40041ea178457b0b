/*
 * Declares three Koin modules for the Only You feature: view models, data sources with their DAOs,
 * and use cases. Each get() is resolved by the constructor parameter's type from the modules
 * loaded together, so these three modules must be loaded with whatever provides their other
 * dependencies. A missing binding fails only when the object needing it is first requested.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.bouser.mym.dao.OnlyYouAccessoriesDAO
import com.peldeto.bouser.mym.dao.OnlyYouDAO
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouDataSource
import com.peldeto.mym.onlyyou.data.datasources.OnlyYouLocalDataSource
import com.peldeto.mym.onlyyou.domain.usecases.ConstructHivebriteUrlUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetDocumentLinkUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAccessoriesLocalDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAccessoriesUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesLocalDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.SaveOnlyYouAccessoriesDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.SaveOnlyYouDataUseCase
import com.peldeto.mym.onlyyou.framework.datasources.impl.OnlyYouDataSourceImpl
import com.peldeto.mym.onlyyou.framework.datasources.impl.OnlyYouLocalDataSourceImpl
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouAccessoriesViewModel
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouPrivilegeViewModel
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouRentViewModel
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouValetViewModel
import com.peldeto.mym.onlyyou.view.viewmodel.OnlyYouViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

//Dependency injection for Only You
val vmOnlyYouModules = module {

    // viewModel definitions go through Android's ViewModel machinery, so one instance is kept per
    // owner and survives configuration changes. A new owner gets a new instance.
    viewModel{ OnlyYouViewModel(get(), get(), get(), get(), get()) }
    viewModel { OnlyYouValetViewModel(get()) }
    viewModel { OnlyYouPrivilegeViewModel(get(), get(), get(), get()) }
    viewModel { OnlyYouRentViewModel(get(), get()) }
    viewModel { OnlyYouAccessoriesViewModel(get(), get(), get()) }
    // The first commit also bound a ServicePermissionViewModel here, a class it does not hold and
    // that nothing requests; that binding is left out.
}

val dataOnlyYouModule = module {
    // Registered under the interface type only, so consumers must ask for OnlyYouDataSource rather
    // than the Impl class. single means every consumer in the container shares one instance.
    single<OnlyYouDataSource> {
        OnlyYouDataSourceImpl(get(), get(), get())
    }
    single<OnlyYouLocalDataSource> {
        OnlyYouLocalDataSourceImpl(get(),get())
    }
    // Singletons, so every consumer of these DAO types shares one instance per Koin container.
    single<OnlyYouDAO> { OnlyYouDAO(get()) }
    single<OnlyYouAccessoriesDAO> { OnlyYouAccessoriesDAO(get()) }
}

val domainOnlyYouModule = module {
    //Use Cases
    factory<GetOnlyYouAllServicesDataUseCase> {
        GetOnlyYouAllServicesDataUseCase(get(), get(), get(),get(),get())
    }
    factory<GetOnlyYouAllServicesLocalDataUseCase> {
        GetOnlyYouAllServicesLocalDataUseCase(get())
    }
    factory<SaveOnlyYouDataUseCase> {
        SaveOnlyYouDataUseCase(get())
    }
    factory<ConstructHivebriteUrlUseCase> {
        ConstructHivebriteUrlUseCase(get(), get())
    }

    factory<GetOnlyYouAccessoriesUseCase> {
        GetOnlyYouAccessoriesUseCase(get(), get())
    }

    factory<GetDocumentLinkUseCase> {
        GetDocumentLinkUseCase(get(), get())
    }
    factory<SaveOnlyYouAccessoriesDataUseCase> {
        SaveOnlyYouAccessoriesDataUseCase(get())
    }
    factory<GetOnlyYouAccessoriesLocalDataUseCase> {
        GetOnlyYouAccessoriesLocalDataUseCase(get())
    }
    // The definitions the *UseCaseFactory objects of this package hold.
    factory(definition = IsOnlyYouMemberUseCaseFactory)
    // Here the object itself is passed as the definition lambda, so the registered type is
    // whatever that lambda returns.
    factory(definition = GetBrandContactNumberUseCaseFactory)
    factory(definition = GetAccessoriesStoreUrlUseCaseFactory)
    factory(definition = GetOnlyYouPrivilegeUseCaseFactory)
    factory(definition = GetOnlyYouRentDataUseCaseFactory)
    factory(definition = GetOnlyYouValetUseCaseFactory)
}
