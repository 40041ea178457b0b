/*
 * Checks deep link strings for the roadside assistance target: one method publishes the use case's
 * verdict as LiveData, the other returns a direct substring match.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.DeepLinkingUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.utilities.DeeplinkingHelper

import java.util.Locale

/**
 * Base view model for deep linking related work.
 */
open class DeepLinkingViewModel(private val deepLinkingUseCase: DeepLinkingUseCase): BaseActivityViewModel() {
    private val _canOpenRoadSideAssistancePage = MutableLiveData<Boolean>()
    @JvmField
    val canOpenRoadSideAssistancePage: LiveData<Boolean> = _canOpenRoadSideAssistancePage

    fun openRoadSideAssistance(deepLink:String){
        _canOpenRoadSideAssistancePage.value = deepLinkingUseCase.canOpenRoadSideAssistance(deepLink)
    }

    fun isDeepLinkRoadSideAssistance(deepLink: String):Boolean {
        // Lower-casing with the default locale makes the match case-insensitive only if
        // ROADSIDEASSISTANT is itself lower case.
        return deepLink.toLowerCase(Locale.getDefault()).contains(DeeplinkingHelper.ROADSIDEASSISTANT)
    }

}
