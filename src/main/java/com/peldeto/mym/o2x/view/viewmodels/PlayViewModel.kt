/*
 * Supplies the store URL for the play presentation's purchase button by invoking the injected use
 * case on every call.
 */
package com.peldeto.mym.o2x.view.viewmodels

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.o2x.domain.usecases.GetPlayStoreUrlUseCase

class PlayViewModel(private val getPlayStoreUrlUseCase: GetPlayStoreUrlUseCase): BaseFragmentViewModel() {

    fun getPlayStoreUrl() = getPlayStoreUrlUseCase()
}
