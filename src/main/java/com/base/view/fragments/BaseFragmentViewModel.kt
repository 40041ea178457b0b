/*
 * Base view model for fragments that exposes a loader on/off flag as read-only LiveData and logs
 * its creation and clearing under the class name.
 */
package com.base.view.fragments

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.viewmodel.BaseViewModel

open class BaseFragmentViewModel : BaseViewModel() {
    val tag: String = javaClass.toString()
    private val _showLoader: MutableLiveData<Boolean> = MutableLiveData()
    val showLoader: LiveData<Boolean> = _showLoader

    init {
        Log.d(tag, "** ViewModel Fragment ** is initialized")
    }

    override fun viewReady() {
        // Called once the fragment's view is ready; subclasses may override
    }

    fun showLoader() {
        // postValue lets callers on any thread toggle the loader; observers get the value on the
        // main thread.
        _showLoader.postValue(true)
    }

    fun hideLoader() {
        _showLoader.postValue(false)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(tag, "** ViewModel Fragment ** is cleared")
    }
}
