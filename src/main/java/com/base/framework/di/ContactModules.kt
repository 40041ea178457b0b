/*
 * Declares three Koin modules that register the contact screens' view models and, for the support
 * screens, the use cases, repository and data source they can draw on. Each get() is looked up by
 * the type it must supply, so a type with no definition in any loaded module fails when that
 * definition is first resolved.
 */
package com.base.framework.di

import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.BOCustomerServiceDataSource
import com.base.data.repositories.impl.BOCustomerServiceRepositoryImpl
import com.base.domain.repository.CustomerServiceRepository
import com.base.domain.repository.StringHelperRepository
import com.base.domain.usecases.AttachmentUseCase
import com.base.domain.usecases.IncidentUseCase
import com.base.framework.datasources.impl.bo.BOCustomerServiceDataSourceImpl
import com.base.utils.NetworkUtils
import com.base.view.viewmodel.ContactActivityViewModel
import com.base.view.viewmodel.ContactFragmentViewModel
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.ContactSupportFragmentViewModel
import com.base.view.viewmodel.ContactSupportNoCareActivityViewModel
import com.base.view.viewmodel.ContactSupportNoCareFragmentViewModel
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val contactModules = module {

    // Definitions made with viewModel go through Android's ViewModel store, so one instance lasts
    // as long as its owning activity or fragment.
    viewModel { ContactActivityViewModel() }
    viewModel {
        ContactFragmentViewModel(
            get(),
            get(),
            get()
        )
    }

}

val contactSupportNoCareModules = module {

    viewModel { ContactSupportNoCareActivityViewModel(get()) }
    viewModel { ContactSupportNoCareFragmentViewModel(get(), get()) }

}

val contactSupportModules = module {

    viewModel {
        ContactSupportActivityViewModel(
            get(),
            get(),
            get()
        )
    }
    viewModel { ContactSupportFragmentViewModel(get(), get()) }

    // As a factory, a new IncidentUseCase is built on every resolution.
    factory { IncidentUseCase(get(), get(), get(), get(), get()) }

    factory {
        // Dependencies are resolved in this order before being passed on
        val customerServiceRepository: CustomerServiceRepository = get()
        // StringHelperRepository has no definition in these modules, so another loaded module must
        // provide it.
        val stringHelperRepository: StringHelperRepository = get()
        AttachmentUseCase(
            stringHelperRepository,
            customerServiceRepository
        )
    }

    // Every resolution gets its own repository instance, while the single below shares one data
    // source across the whole Koin container.
    factory<CustomerServiceRepository> { BOCustomerServiceRepositoryImpl(get()) }
    single<BOCustomerServiceDataSource> {
        // Dependencies are resolved in this order before being passed on
        val networkUtils: NetworkUtils = get()
        // These four types also come from outside these modules.
        val customerServiceAPI: CustomerServiceAPI = get()
        val resourcesDataSource: ResourcesDataSource = get()
        val sharedPreferenceDataSource: SharedPreferenceDataSource = get()
        // Resolution order differs from argument order: networkUtils is fetched first but passed
        // second.
        BOCustomerServiceDataSourceImpl(
            customerServiceAPI,
            networkUtils,
            resourcesDataSource,
            sharedPreferenceDataSource
        )
    }

}
