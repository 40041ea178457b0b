/*
 * Gives the charge locator introduction screen the service parameter returned by its use case,
 * which may be null, read synchronously on the caller's thread.
 */
package com.peldeto.mym.remote.view.viewmodel

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.ChargeLocatorServiceParam
import com.peldeto.mym.remote.domain.usecases.GetChargeLocatorServiceUseCase

class IntroduceChargeLocatorActivityViewModel(private val getChargeLocatorServiceUseCase : GetChargeLocatorServiceUseCase) : BaseActivityViewModel() {

    fun getChargeLocatorService(): ChargeLocatorServiceParam? {
        return getChargeLocatorServiceUseCase.invoke()
    }
}
