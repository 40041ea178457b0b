/*
 * Runs the terms-confirmation use case on a background dispatcher when onCguConfirm is called and
 * publishes its result through cguConfirm for observers.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.CGUConfirm
import com.base.domain.usecases.CGUConfirmUseCase
import com.base.view.fragments.BaseFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CGUViewModel(
    private val cguConfirmUseCase: CGUConfirmUseCase
) : BaseFragmentViewModel() {

    private val _cguConfirm = MutableLiveData<CGUConfirm>()
    val cguConfirm: LiveData<CGUConfirm> = _cguConfirm

    fun onCguConfirm() {
        launch {
            withContext(Dispatchers.Default) {
                val response = cguConfirmUseCase.invoke()
                // postValue is required because this block runs on a Dispatchers.Default thread,
                // where setting value directly would throw.
                _cguConfirm.postValue(response)
            }
        }
    }
}
