/*
 * Returns the nullable contact string supplied by the contact use case, read afresh on each call.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.ContactUseCase
import com.base.view.fragments.BaseFragmentViewModel

class UploadAttachmentSuccessViewModel(private val contactUseCase: ContactUseCase) :
    BaseFragmentViewModel() {

    fun getContactFrom(): String? {
        return contactUseCase.getContactFrom()
    }

}
