/*
 * Keeps a page position in a MutableLiveData and exposes it read-only through position, so
 * observers receive each value passed to setPosition.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel

class TutoPageFragmentViewModel : BaseFragmentViewModel() {

    private val _position = MutableLiveData<Int>()
    var position: LiveData<Int> = _position

    fun setPosition(position: Int) {
        this._position.value = position
    }

}
