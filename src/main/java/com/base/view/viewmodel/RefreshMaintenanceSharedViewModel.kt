/*
 * Holds a shared Boolean flag: refreshMaintenance posts the given value to refreshData, and
 * observers of that LiveData receive it.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel

class RefreshMaintenanceSharedViewModel : BaseFragmentViewModel(){

    private val _refreshData = MutableLiveData<Boolean>()
    val refreshData: LiveData<Boolean>
        get() = _refreshData

    fun refreshMaintenance(refreshData: Boolean) {
        this._refreshData.postValue(refreshData)
    }

}
