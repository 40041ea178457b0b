/*
 * Keeps the tutorial page position in LiveData for the page fragment to observe. It passes the
 * brand and eligibility questions on to the use cases it is given.
 */
package com.peldeto.mym.smartapps.view.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.usecases.BluetoothTutorialFragmentUseCase

class BluetoothTutoPageFragmentViewModel(
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val bluetoothTutorialFragmentUseCase: BluetoothTutorialFragmentUseCase
) : BaseFragmentViewModel() {

    private val _position = MutableLiveData<Int>()
    /**
     * Exposed as read-only LiveData, so only setPosition can change the value.
     */
    var position: LiveData<Int> = _position

    fun setPosition(position: Int) {
        // Assigning value must happen on the main thread, and every active observer is notified
        // right away.
        _position.value = position
    }

    fun isDs(): Boolean = getCurrentBrandUseCase.isDS()
    fun isCEAEligible() : Boolean = bluetoothTutorialFragmentUseCase.isCEAEligible()
}
