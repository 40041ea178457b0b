/*
 * Loads the stored list of API calls and deletes them through the use case, publishing each result
 * to observers through LiveData. Both operations run inside launch, with the loader shown before
 * the use-case call and hidden after it.
 */
package com.base.view.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.ApiLogCallUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.ApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApiLogCallViewModel(
    internal val apiLogCallUseCase: ApiLogCallUseCase
) : BaseActivityViewModel() {

    internal val _apiLogCallList = MutableLiveData<List<ApiCall>>()
    val apiLogCallList: MutableLiveData<List<ApiCall>>
        get() = _apiLogCallList

    private val _deletedFiles = MutableLiveData<Boolean>()
    val deletedFiles: MutableLiveData<Boolean>
        get() = _deletedFiles

    @SuppressLint("NullSafeMutableLiveData")
    fun getApiLogCallList() {
        launch {
            showLoader()
            // The list is fetched on Dispatchers.Default, so postValue is used instead of setting
            // value, because this is not the main thread.
            withContext(Dispatchers.Default) {
                _apiLogCallList.postValue(
                    apiLogCallUseCase.getApiLogCallList()
                )
            }
            hideLoader()
        }
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun deleteApiLogCall() {
        launch {
            showLoader()
            // The Boolean returned by the use case is posted unchanged, and this call is not moved
            // to another dispatcher.
            _deletedFiles.postValue(
                apiLogCallUseCase.deleteApiLogCall()
            )
            hideLoader()
        }
    }
}
