/*
 * Declares Koin modules for the web view screens: two modules build view models, and one builds
 * the chain from use case to repository to certificate data source, each link resolved from the
 * next.
 */
package com.base.framework.di

import android.content.SharedPreferences
import com.base.data.repositories.impl.WebViewRepositoryImpl
import com.base.domain.usecases.WebViewUseCase
import com.base.framework.datasources.impl.WebViewCertificatesDataSourceImpl
import com.base.view.viewmodel.KuanticWebViewFragmentViewModel
import com.base.view.viewmodel.WebViewFragmentViewModel
import com.base.view.viewmodel.WebViewSharedViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val vmWebViewModules: Module = module {
    viewModel { WebViewFragmentViewModel(get<WebViewUseCase>()) }
    viewModel { WebViewSharedViewModel() }
}

val domainWebViewModules: Module = module {
    // Factory definitions create a new instance on every lookup, so each use case gets its own
    // repository and data source.
    factory { WebViewUseCase(get<WebViewRepositoryImpl>()) }
    factory { WebViewRepositoryImpl(get<WebViewCertificatesDataSourceImpl>()) }
    factory { WebViewCertificatesDataSourceImpl(androidApplication()) }
}

val vmKuanticFragmentViewModules: Module = module {
    // Resolution fails at runtime unless some loaded module registers a SharedPreferences
    // definition.
    viewModel { KuanticWebViewFragmentViewModel(get<SharedPreferences>()) }
}
