/*
 * Koin factory bindings wire the documentation and LED dashboard web view view models to their use
 * cases, building new instances on each injection. The documentation modules are loaded by a
 * function; the LED dashboard modules are only exposed as a list.
 */
package com.base.framework.di

import com.base.domain.usecases.GetLedDashboardUrlUseCase
import com.base.domain.usecases.IsPlayListVideoEnabledUseCase
import com.base.domain.usecases.IsVoyantsEnabledUseCase
import com.base.view.viewmodel.DocumentationFragmentViewModel
import com.base.view.viewmodel.WebviewDashboardLEDViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module

val vmDocumentationModules = module {
    factory {
        DocumentationFragmentViewModel(
            get<IsVoyantsEnabledUseCase>(),
            get<IsPlayListVideoEnabledUseCase>()
        )
    }
}

val domainDocumentaionModules = module {
    // Untyped get() infers its type from the constructor parameter, so that type must be bound
    // when this factory runs.
    factory { IsVoyantsEnabledUseCase(get()) }
    factory { IsPlayListVideoEnabledUseCase(get()) }
}

val vmWebViewDashboardLEDModules = module {
    factory {
        WebviewDashboardLEDViewModel(
            get<GetLedDashboardUrlUseCase>()
        )
    }
}

val domainWebViewDashboardLEDModules = module { factory { GetLedDashboardUrlUseCase(get(), get()) } }

/**
 * loadKoinModules adds to an already started Koin application, so call this after startKoin.
 */
fun loadDocumentationModules() {
    loadKoinModules(
        listOf(
            vmDocumentationModules,
            domainDocumentaionModules
        )
    )
}

/**
 * The getter builds a new list on each access, holding the same two module objects.
 */
val webViewDashboardLEDModules: List<Module>
    get() = listOf(
        vmWebViewDashboardLEDModules,
        domainWebViewDashboardLEDModules
    )
