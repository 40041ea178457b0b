/*
 * Forwards two lookups for the no-care contact support fragment: the phone help from the contact
 * use case and isDS from the brand use case.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel

class ContactSupportNoCareFragmentViewModel(
    private val contactUseCase: ContactUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {
    fun getPhoneHelp() = contactUseCase.getPhoneHelp()
    fun isDS() = getCurrentBrandUseCase.isDS()
}
