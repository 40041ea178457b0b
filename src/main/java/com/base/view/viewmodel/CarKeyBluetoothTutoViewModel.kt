/*
 * Exposes only the BSFR eligibility check from the eligibility use case to a fragment view model.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.EligilityUseCase
import com.base.view.fragments.BaseFragmentViewModel

class CarKeyBluetoothTutoViewModel(
    private val eligibilityUseCase: EligilityUseCase
) : BaseFragmentViewModel() {
    fun isBSRFEligible(): Boolean = eligibilityUseCase.isBsfrEligible()
}
