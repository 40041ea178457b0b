/*
 * Starts a data refresh by calling refreshDataUseCase.refreshData inside launch; viewReady does
 * nothing.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.RefreshDataUseCase

class RefreshDataViewModel (var refreshDataUseCase: RefreshDataUseCase) : BaseViewModel() {

    fun initRefreshData(){
        launch {
            refreshDataUseCase.refreshData()
        }
    }


    override fun viewReady() {

    }

}
