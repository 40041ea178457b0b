/*
 * Passes the brand use case's isDS answer through to the no-care contact support activity.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.activities.BaseActivityViewModel

class ContactSupportNoCareActivityViewModel(
    private val brandUseCase: GetCurrentBrandUseCase
): BaseActivityViewModel() {
    fun isDs() = brandUseCase.isDS()
}
