/*
 * Supplies accessory data to a fragment. getOnlyYouAccessoriesData runs its use case inside the
 * base class's launch and posts the result, which may be null, to a LiveData that the view
 * observes. Membership status and the store URL are returned synchronously, straight from their
 * use cases. The LiveData holds nothing until a load has been started.
 */
package com.peldeto.mym.onlyyou.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouAccessoriesData
import com.peldeto.mym.onlyyou.domain.usecases.GetAccessoriesStoreUrlUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAccessoriesUseCase
import com.peldeto.mym.onlyyou.domain.usecases.IsOnlyYouMemberUseCase

class OnlyYouAccessoriesViewModel(
    private val isOnlyYouMemberUseCase: IsOnlyYouMemberUseCase,
    private val getOnlyYouAccessoriesUseCase: GetOnlyYouAccessoriesUseCase,
    private val getAccessoriesStoreUrlUseCase: GetAccessoriesStoreUrlUseCase
) : BaseFragmentViewModel() {

    /**
     * Kept private so only this class writes to it; the view reads it through
     * onlyYouAccessoriesObject.
     */
    private val _onlyYouAccessoriesObject = MutableLiveData<OnlyYouAccessoriesData?>()
    val onlyYouAccessoriesObject: LiveData<OnlyYouAccessoriesData?> =
        _onlyYouAccessoriesObject

    fun isOnlyYouMember(): Int? {
        return isOnlyYouMemberUseCase()
    }

    fun getOnlyYouAccessoriesData() {
        launch {
            val onlyYouAccessoriesData = getOnlyYouAccessoriesUseCase()
            // postValue works from any thread; if several loads post before the main thread
            // handles them, observers see only the latest.
            _onlyYouAccessoriesObject.postValue(onlyYouAccessoriesData)
        }
    }

    fun getAccessoriesStoreUrl(): String? {
        return getAccessoriesStoreUrlUseCase()
    }
}
