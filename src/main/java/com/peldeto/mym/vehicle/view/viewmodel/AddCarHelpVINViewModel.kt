/*
 * Publishes the VIN help URL from Parameters as LiveData once getVinHelpUrl is called; observers
 * get nothing before that call.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.Parameters

class AddCarHelpVINViewModel (
    private val parameters: Parameters
): BaseActivityViewModel() {

    private val _vinHelpUrlLiveData = MutableLiveData<String>()
    val vinHelpUrlLiveData: LiveData<String> = _vinHelpUrlLiveData

    fun getVinHelpUrl() {
        // Uses setValue, so it must be called on the main thread.
        _vinHelpUrlLiveData.value = parameters.getUrlAddVINHelp()
    }
}
