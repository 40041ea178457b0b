/*
 * Fetches user data off the main thread and publishes each outcome on its own LiveData, so
 * observers can tell a first-time load for a VIN, a CGU validation and an order-vehicle deletion
 * apart. Each public method starts a coroutine with launch, switches to Dispatchers.Default and
 * calls a use case with true as its first or second argument; getUserDataFromService publishes
 * nothing.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.authentication.domain.usecases.GetUserDataUseCase
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserDataResult
import com.base.domain.usecases.ContractUseCase
import com.base.domain.usecases.GetSelectedVinUseCase
import com.base.domain.usecases.GetUserDataForVinUseCase
import com.base.utils.AppUtils
import com.base.view.activities.BaseActivityViewModel

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetUserViewModel(private val getUserDataForVinUseCase: GetUserDataForVinUseCase,
                       private val getUserDataUseCase: GetUserDataUseCase,
                       private val appUtils: AppUtils,
                       private val contractUseCase: ContractUseCase,
                       private val getSelectedVinUseCase: GetSelectedVinUseCase) : BaseActivityViewModel() {

    private val _userDataIfFirstTime = MutableLiveData<ResultEvent<UserDataResult>>()
    val userDataIfFirstTime: LiveData<ResultEvent<UserDataResult>> = _userDataIfFirstTime

    private val _userDataOnCGUValidated = MutableLiveData<ResultEvent<Boolean>>()
    val userDataOnCGUValidated: LiveData<ResultEvent<Boolean>> = _userDataOnCGUValidated

    private val _userDataAfterOrderVehicleDeleted = MutableLiveData<ResultEvent<Boolean>>()
    val userDataAfterOrderVehicleDeleted: LiveData<ResultEvent<Boolean>> = _userDataAfterOrderVehicleDeleted

    fun getUserDataWhenOrderVehicleDeleted(){
        launch {
            withContext(Dispatchers.Default){
                // postValue is used because this runs on a Default dispatcher thread, where
                // setValue on LiveData would throw.
                _userDataAfterOrderVehicleDeleted.postValue(getUserDataUseCase.invoke(true))
            }
        }
    }

    fun getUserDataIfFirstTime(vin: String, oid: String) {
        launch {
            withContext(Dispatchers.Default){
                // The oid here is non-null, unlike getUserDataFromService, which accepts a
                // nullable one.
                _userDataIfFirstTime.postValue(getUserDataForVinUseCase.invoke(vin, true, oid))
            }
        }
    }

    fun getUserDataAfterCGUValidated() {
        launch {
            withContext(Dispatchers.Default){
                // One Date instance is shared by the user-data request and setCGUValidated, so
                // both record the same timestamp.
                val currentDate = Date()
                val result = getUserDataUseCase.invoke(true, currentDate)

                // The second parameter keeps its default value
                contractUseCase.getContracts(1, selectedVin = getSelectedVinUseCase.invoke())
                // Runs after the contract call returns, and the result is posted last, so
                // observers are notified only once both steps are done.
                appUtils.setCGUValidated(currentDate)
                _userDataOnCGUValidated.postValue(result)
            }
        }
    }

    fun getUserDataFromService(vin: String, oid: String?) {
        launch {
            withContext(Dispatchers.Default){
                // The returned result is neither stored nor posted.
                getUserDataForVinUseCase.invoke(vin, true, oid)
            }
        }
    }
}
