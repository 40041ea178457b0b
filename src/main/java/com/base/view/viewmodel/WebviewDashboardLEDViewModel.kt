package com.base.view.viewmodel

import com.base.domain.usecases.GetLedDashboardUrlUseCase
import com.base.view.fragments.BaseFragmentViewModel

class WebviewDashboardLEDViewModel(
    private val getLedDashboardUrlUseCase: GetLedDashboardUrlUseCase
) : BaseFragmentViewModel() {

    /**
     * This function is used to get the LED dashboard url
     */
    fun getLedDashboardUrl(): String {
        // Returned synchronously on the caller's thread, with no coroutine or loader.
        return getLedDashboardUrlUseCase()
    }

}
