/*
 * Shares the currently selected alert-list filter, as an integer code, between the screens of one
 * activity.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel

class AlertListSharedViewModel : BaseActivityViewModel() {

    private var _currentFilterSelected = MutableLiveData<Int>()
    val currentFilterSelected: LiveData<Int> = _currentFilterSelected

    fun setFilter(filterType:Int) {
        // postValue allows calls from any thread, but the value arrives asynchronously on the main
        // thread.
        _currentFilterSelected.postValue(filterType)
    }
}
