/*
 * Relays mileage-update results from an observable supplied by a use case into LiveData that
 * several fragments can share. A single callback object is registered on that observable when a
 * subscriber asks and removed when the view model is cleared. Only a "success" result reaches the
 * LiveData; failures and errors are only logged.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.UpdateMileageBoObservableUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger
import org.koin.core.component.KoinComponent

class UpdateMileageBOSharedViewModel(
    private val updateMileageBoObservableUseCase: UpdateMileageBoObservableUseCase
) : BaseFragmentViewModel(), KoinComponent {


    private val _updateMileageBO = MutableLiveData<String>()
    val updateMileageBO: LiveData<String> = _updateMileageBO


    /**
     * This is kept as one field so that clearObserver receives the very object that observe
     * registered.
     */
    private val updateMileageBOCallBack = object : CallBackListener<String> {
            override fun invoke(result: String) {
                if (result == "success") {
                    MyMLogger.i("SUCCESS update mileage with api v2")
                    _updateMileageBO.postValue("success")
                } else if (result == "failure") {
                    MyMLogger.e("Failure can't update mileage with api v2")
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("update Mileage BO v2 error: ${error.errorCode}:${error.errorLabel}")
            }

        }

    /**
     * Returns the same LiveData as updateMileageBO, so observing either one gives the same
     * updates. Each call re-registers the same single listener on the source observable.
     */
    fun subscribeToUpdateMileageBO(): LiveData<String> {
        updateMileageBoObservableUseCase.invoke().clearObserver(updateMileageBOCallBack)
        updateMileageBoObservableUseCase.invoke().observe(updateMileageBOCallBack)
        return updateMileageBO
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the callback so the observable stops calling into a view model that is gone.
        updateMileageBoObservableUseCase.invoke().clearObserver(updateMileageBOCallBack)
    }
}
