/*
 * Lets a screen force FetchNavCoUseCase to reload its data from remote, launching the call in the
 * view model's coroutine scope.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.FetchNavCoUseCase
import com.base.view.fragments.BaseFragmentViewModel

class UpdateNavCoApiViewModel(private val fetchNavCoUseCase: FetchNavCoUseCase) :
    BaseFragmentViewModel() {

    // reload apis and update from remote
    fun reloadNavcoData() {
        launch {
            fetchNavCoUseCase.invoke(forceReload = true)
        }
    }
}
