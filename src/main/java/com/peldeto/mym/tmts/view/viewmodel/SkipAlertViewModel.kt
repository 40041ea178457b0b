package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.data.datasources.boModels.SkipAlertRequestBody
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.tmts.domain.entities.SkipAlert
import com.peldeto.mym.tmts.domain.usecases.SkipAlertUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SkipAlertViewModel(private val skipAlertUseCase: SkipAlertUseCase) : BaseFragmentViewModel() {
    private var _skipAlertResponse = MutableLiveData<SkipAlert>()
    val skipAlertResponse = _skipAlertResponse as LiveData<SkipAlert>

    private var _skipOthersReasonFlag = MutableLiveData<Boolean>()
    val skipOthersReasonFlag = _skipOthersReasonFlag as LiveData<Boolean>

    fun skipAlert(alertId: String?, status: String?, subStatus: String?, comment: String?) {
        launch {
            // The skip call runs on the IO dispatcher, so the response is posted back to
            // observers.
            withContext(Dispatchers.IO) {
                // Null status, sub-status or comment values go into the request body unchanged.
                val bodyRequest = SkipAlertRequestBody(status, subStatus, comment)
                val reponseSkipAlertResponse = skipAlertUseCase.skipAlert(alertId, bodyRequest)
                _skipAlertResponse.postValue(reponseSkipAlertResponse)
            }
        }
    }

    fun skipReasonOthersSelected(checkedId: Int, skipOthersId: Int) {
        // True only when the checked option is the "others" option.
        val flag = skipOthersId == checkedId
        // postValue defers delivery, so if several selections come before the main thread runs,
        // only the last one reaches observers.
        _skipOthersReasonFlag.postValue(flag)
    }

}
