/*
 * Exposes the SOS phone lookup to its fragment by invoking the injected use case on every call.
 */
package com.peldeto.mym.o2x.view.viewmodels

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.o2x.domain.usecases.GetO2xPhoneSOSUseCase

class ContactO2XFragmentViewModel(
    private val getO2xPhoneSOSUseCase: GetO2xPhoneSOSUseCase
) : BaseFragmentViewModel() {

    fun getO2cPhoneSOS() = getO2xPhoneSOSUseCase()
}
