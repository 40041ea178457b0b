package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.utils.IS_FIRST_HIT
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the latest alert list from either the local source or the remote fetch, whichever was
 * posted last.
 */
class AlertListViewModel(private val getAlertsListUseCase: GetAlertsListUseCase) :
    BaseFragmentViewModel() {
    private var _alertsListData = MutableLiveData<Alert>()
    val alertsListData = _alertsListData as LiveData<Alert>

    fun getAlertData() {
        launch {
            // The work runs off the main thread, so results go out with postValue rather than
            // setValue.
            withContext(Dispatchers.Default) {
                val value = getAlertsListUseCase.getAlertListData(!IS_FIRST_HIT)
                _alertsListData.postValue(value)
            }
        }
    }

    fun getLocalData() {
        launch {
            withContext(Dispatchers.Default) {
                val value = getAlertsListUseCase.getLocalData()
                _alertsListData.postValue(value)
                // Cached data is posted first so the screen fills at once, then the fetch replaces
                // it. If both posts land before the main thread runs, observers get only the
                // fetched value.
                getAlertData()
            }
        }
    }

    /**
     * Runs on the caller's thread and always writes read state 1 for the given id.
     */
    fun updateAlertReadState(alertId: String?): Int {
        return getAlertsListUseCase.updateAlertReadState(alertId, 1)
    }

    fun getDisplayListData(
        fetchedAlertList: List<AlertModel>?,
        labelNew: String,
        labelOld: String,
    ): List<AlertModel> {
        return getAlertsListUseCase.getDisplayListData(fetchedAlertList, labelNew, labelOld)
    }

    fun setAlertListViewed() {
        getAlertsListUseCase.setAlertListViewed()
    }

    fun getFilteredListData(filterType: Int): List<AlertModel> {
        return getAlertsListUseCase.getFilteredListData(filterType)
    }

    fun isTMTSAlertEnabled(): Boolean {
        return getAlertsListUseCase.isTMTSAlertEnabled()
    }

    fun isOldAlertPresent(): Boolean {
        return getAlertsListUseCase.isOldAlertPresent()
    }

    fun isNewAlertPresent(): Boolean {
        return getAlertsListUseCase.isNewAlertPresent()
    }
}
