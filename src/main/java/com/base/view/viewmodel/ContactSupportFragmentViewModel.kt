/*
 * Loads the user's cars and the selected car into LiveData when the view model is created.
 * createLogIncident reads the vin from the selected car and shows the loader. It then calls the
 * incident use case on the IO dispatcher with the default locale's country. The result that the
 * use case hands to its callback is posted to incidentResult.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.IncidentResult
import com.base.domain.entities.UserCarMYM
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.IncidentUseCase
import com.base.view.fragments.BaseFragmentViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactSupportFragmentViewModel(
    private val contactUseCase: ContactUseCase,
    private val incidentUseCase: IncidentUseCase
) : BaseFragmentViewModel() {

    private val _listCars= MutableLiveData<List<UserCarMYM>>()
    val listCars: LiveData<List<UserCarMYM>> = _listCars

    private val _selectedCar= MutableLiveData<UserCarMYM>()
    val selectedCar: LiveData<UserCarMYM> = _selectedCar
    /**
     * The selection is posted, so a createLogIncident call right after this may still read the
     * previous car.
     */
    fun setSelectedCar(newSelection: UserCarMYM) { _selectedCar.postValue(newSelection) }

    private val _incidentResult = MutableLiveData<IncidentResult>()
    val incidentResult: LiveData<IncidentResult> = _incidentResult

    /**
     * Both loads post their values, so observers see them later than construction.
     */
    init {
        getUserCars()
        getSelectedCar()
    }
    fun getUserCars() : List<UserCarMYM>? {
        // Null entries are dropped. A null list from the use case is posted and returned as null.
        val cars = contactUseCase.getUserCars()?.filterNotNull()
        _listCars.postValue(cars)
        return cars
    }
    private fun getSelectedCar() {
        val car = contactUseCase.getSelectCar()
        _selectedCar.postValue(car)
    }

    fun isLogActivate(): Boolean = contactUseCase.isLogActivate()

    fun createLogIncident(title: String, comment: String, isOpt1: Boolean, isOpt2: Boolean){
        launch {
            // The selection is read before the loader is shown. Without a selected car or its vin,
            // no loader is shown, no incident is created and incidentResult is not posted.
            val vin = _selectedCar.value?.vin ?: return@launch
            showLoader()
            withContext(Dispatchers.IO){
                // The country part of the default locale, such as FR for fr_FR.
                val nationCode = Locale.getDefault().country
                // The result comes back through the callback, which uses postValue, so the use
                // case may call it from any thread.
                incidentUseCase.createLogIncident(
                    vin = vin,
                    title = title,
                    comment = comment,
                    isOpt1 = isOpt1,
                    isOpt2 = isOpt2,
                    country = nationCode,
                    callbackViewModel = { incidentResult ->
                        _incidentResult.postValue(incidentResult)
                    }
                )
            }
        }
    }
}
