/*
 * Holds the keep-track screen's state. It fetches the current assistance through the follow-up use
 * case and then publishes either an error or the assistance together with a polling interval
 * derived from its status. Requests to open the help or map page go out through navigateTo.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.Assistance
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.assistance.domain.entities.AssistanceInfoData
import com.peldeto.mym.assistance.domain.entities.KeepTrackNavigateTo
import com.peldeto.mym.assistance.domain.usecases.AssistanceFollowUpUseCase

class KeepTrackViewModel(
    internal val assistanceFollowUpUseCase: AssistanceFollowUpUseCase
    ) : BaseActivityViewModel() {

    var isLocationPermissionAskedOnce : Boolean = false
    var sharePositionText: String = ""
    internal val _assistanceData = MutableLiveData<Assistance>()
    val assistanceData : LiveData<Assistance> = _assistanceData

    internal val _displayError = MutableLiveData<AssistanceInfoData>()
    val displayError : LiveData<AssistanceInfoData> = _displayError

    private val _navigateTo = MutableLiveData<KeepTrackNavigateTo>()
    val navigateTo: LiveData<KeepTrackNavigateTo> = _navigateTo

    /**
     * This starts at 0 until a successful fetch supplies the status-based interval.
     */
    internal val _refreshDataPullingTime = MutableLiveData<Int>(0)
    val refreshDataPullingTime : LiveData<Int> = _refreshDataPullingTime

    /**
     * The loader is hidden as soon as the use case invokes the callback, whatever the outcome.
     */
    fun callGetInfoForAssistance() {
        showLoader()
        launch {
            assistanceFollowUpUseCase { assistanceInfoData ->
                hideLoader()
                assistanceInfoData.apply {
                    // A non-zero errorCode means failure. Only the code and label are copied into
                    // a fresh AssistanceInfoData for displayError, and assistanceData keeps its
                    // previous value.
                    if (errorCode != 0) {
                        AssistanceInfoData().also {
                            it.errorCode = errorCode
                            it.errorLabel = errorLabel
                        }.also {
                            _displayError.value = it
                        }
                    } else {
                        _assistanceData.value = assistance
                        // The status passed in is null when the result carries no assistance.
                        _refreshDataPullingTime.value = assistanceFollowUpUseCase.getPullingFrequencyTime(assistance?.status)
                    }
                }
            }
        }
    }

    fun navigateToHelpPage() { _navigateTo.value = KeepTrackNavigateTo.HELP_PAGE }

    fun navigateToMapPage() {_navigateTo.value = KeepTrackNavigateTo.MAP_PAGE}

    override fun onCleared() {
        super.onCleared()
    }
}
