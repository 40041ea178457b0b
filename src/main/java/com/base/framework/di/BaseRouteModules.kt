package com.base.framework.di

import com.base.view.viewmodel.BaseRouteViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 *
 * Koin injection modules for Base Route
 *
 */
val vmBaseRouteModules = module {
   // viewModel ties each instance to its owner's ViewModel lifecycle.
   viewModel { BaseRouteViewModel() }
}
