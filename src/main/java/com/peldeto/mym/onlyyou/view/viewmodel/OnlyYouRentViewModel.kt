/*
 * Fetches rent data on a background coroutine and publishes it to observers through read-only
 * LiveData, and separately answers a synchronous membership query. Each getOnlyYouData call
 * replaces the previously published value.
 */
package com.peldeto.mym.onlyyou.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouRent
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouRentDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.IsOnlyYouMemberUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlyYouRentViewModel(
    val getOnlyYouRentDataUseCase: GetOnlyYouRentDataUseCase,
    private val isOnlyYouMemberUseCase: IsOnlyYouMemberUseCase
) : BaseFragmentViewModel() {

    private val _onlyYouObject = MutableLiveData<OnlyYouRent>()
    val onlyYouObject: LiveData<OnlyYouRent> = _onlyYouObject

    fun getOnlyYouData() {

        this.launch {
            withContext(Dispatchers.Default) {
                val data = getOnlyYouRentDataUseCase.getOnlyYouRentData()
                // postValue is required because this runs on a Default dispatcher thread, where
                // LiveData's setValue would throw.
                _onlyYouObject.postValue(data)
            }
        }
    }

    /**
     * Runs on the caller's thread with no coroutine and passes through the use case's nullable Int
     * unchanged.
     */
    fun isOnlyYouMember(): Int? {
        return isOnlyYouMemberUseCase.invoke()
    }

}
