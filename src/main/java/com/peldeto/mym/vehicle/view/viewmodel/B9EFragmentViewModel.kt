/*
 * Fetches the web URL for B9E and reports whether the current brand is DS, for a fragment to read.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.vehicle.domain.usecases.B9EUseCase

class B9EFragmentViewModel(
    private val b9EUseCase: B9EUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    val isDS: Boolean get() = getCurrentBrandUseCase.isDS()

    var url: String = ""
        private set

    fun fetchWebUrlForB9E() {
        // url stays empty until the launched coroutine finishes, and nothing signals the change,
        // so readers must check it later.
        launch { url = b9EUseCase.fetchWebUrlForB9E() }
    }
}
