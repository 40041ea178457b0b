/*
 * Loads the contract list through ContractUseCase and exposes it as contractsV2 LiveData.
 * getContractsV2 runs the use case on Dispatchers.Default inside launch, then posts the
 * ResultEvent, so each call emits one new value to observers.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.getRefreshSamsCache
import com.base.domain.usecases.ContractUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserContractMergeBO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContractViewModel(private val contractUseCase : ContractUseCase) : BaseActivityViewModel() {

    private val _contractsV2 =
        MutableLiveData<ResultEvent<List<UserContractMergeBO>>>()
    val contractsV2: LiveData<ResultEvent<List<UserContractMergeBO>>> = _contractsV2

    /**
     * @param refreshSamsCache By default, this will be true.
     */
    fun getContractsV2(refreshSamsCache: Boolean = true) {
        launch {
            // The refresh flag passes through the getRefreshSamsCache extension before reaching
            // the use case.
            val result = withContext(Dispatchers.Default){
                contractUseCase.getContracts(refreshSamsCache.getRefreshSamsCache())
            }
            // postValue may be called from any thread and delivers the value on the main thread.
            _contractsV2.postValue(result)
        }
    }
}
