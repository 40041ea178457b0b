/*
 * Loads service data and a document link on a background dispatcher and publishes each result
 * through read-only LiveData, while the membership value, the contact number and the coming-from
 * flag are read or written synchronously through their use cases. LiveData replays its last posted
 * value, so an observer that subscribes after a load still receives it.
 */
package com.peldeto.mym.onlyyou.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.SetComingFromOnlyYouPresentationUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.onlyyou.domain.entities.OnlyYou
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPresentation
import com.peldeto.mym.onlyyou.domain.usecases.GetBrandContactNumberUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetDocumentLinkUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.IsOnlyYouMemberUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OnlyYouViewModel (private val getOnlyYouDataUseCase:GetOnlyYouAllServicesDataUseCase,
                        private val isOnlyYouMemberUseCase : IsOnlyYouMemberUseCase,
                        private val getBrandContactNumberUseCase: GetBrandContactNumberUseCase,
                        private val getDocumentLinkUseCase: GetDocumentLinkUseCase,
                        private val setComingFromOnlyYouPresentationUseCase: SetComingFromOnlyYouPresentationUseCase
) : BaseFragmentViewModel() {

    /**
     * Null until the first load posts a value. The nullable type also accepts a null list from
     * OnlyYou.
     */
    private val _onlyYouObject : MutableLiveData<List<OnlyYouModel>?> = MutableLiveData()
    val onlyYouObject : LiveData<List<OnlyYouModel>?> = _onlyYouObject

    private val _olyNoMemberDocumentLink : MutableLiveData<OnlyYouPresentation> = MutableLiveData()
    val olyNoMemberDocumentLink : LiveData<OnlyYouPresentation> = _olyNoMemberDocumentLink

    fun getOnlyYouData() {
        launch {
            // The use case runs on Dispatchers.Default, so the calling thread is not blocked. That
            // is why postValue is used: setValue may only be called on the main thread.
            withContext(Dispatchers.Default) {
                val onlyYouAllServicsData: OnlyYou =
                    getOnlyYouDataUseCase.getOnlyYouAllServicesData()
                // Only the list is kept from OnlyYou. Each call posts a new value that replaces
                // the previous one, and rapid posts can reach observers as only the last.
                _onlyYouObject.postValue(onlyYouAllServicsData.onlyYouArrayListObj)
            }
        }
    }

    /**
     * Runs on the caller's thread and returns the use case's nullable Int unchanged.
     */
    fun isOnlyYouMember(): Int? {
        return isOnlyYouMemberUseCase()
    }

    fun getBrandContactNumber() : String?{
        return getBrandContactNumberUseCase.getBrandContactNumber()
    }

    /**
     * Follows the same background-then-postValue pattern, publishing to olyNoMemberDocumentLink.
     */
    fun getNoMemberDocumentLink() {
        launch {
            withContext(Dispatchers.Default) {
                val noMemberDocumentLink: OnlyYouPresentation =
                    getDocumentLinkUseCase.invoke()
                _olyNoMemberDocumentLink.postValue(noMemberDocumentLink)
            }
        }
    }

    /**
     * Forwards the flag synchronously and publishes nothing to observers.
     */
    fun setComingFromOnlyYouPresentation(isComingFromOnlyYouPresentation : Boolean) {
        setComingFromOnlyYouPresentationUseCase.invoke(isComingFromOnlyYouPresentation)
    }

}
