/*
 * Gives the country picker its list of locales and saves the culture the user picks. The save use
 * case is registered in init and unregistered in onCleared, so the registration lasts exactly as
 * long as this view model. Picking a locale shows a loader, saves the locale, updates the
 * application culture and then fetches maintenance details. The fetch callback hides the loader
 * and publishes the response.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.MaintenanceResponse
import com.base.domain.usecases.RetrieveCountriesUseCase
import com.base.domain.usecases.SaveCultureUseCase
import com.base.view.activities.BaseActivityViewModel

import java.util.Locale

class ChooseCountryActivityViewModel(private val retrieveCountriesUseCase: RetrieveCountriesUseCase,
                                     private val saveCultureUseCase: SaveCultureUseCase) : BaseActivityViewModel() {
    private val _countriesList: MutableLiveData<List<Locale>> = MutableLiveData()
    val countriesList: LiveData<List<Locale>> = _countriesList

    private val _maintenanceResponse: MutableLiveData<MaintenanceResponse> = MutableLiveData()
    val maintenanceResponse: LiveData<MaintenanceResponse> = _maintenanceResponse

    /**
     * Read from the use case on every access and never cached here.
     */
    val positionOfLocal: Int
        get() = retrieveCountriesUseCase.getLocalePosition()
    var selectedlocale: Locale? = null

    /**
     * A locale is preselected only when a culture has already been saved; otherwise selectedlocale
     * stays null.
     */
    init {
        if (!retrieveCountriesUseCase.getSavedCulture().isNullOrEmpty()) {
            selectedlocale = retrieveCountriesUseCase.getCurrentLocale()
        }
        saveCultureUseCase.register()
    }

    // Distinct JVM name so it does not clash with the countriesList getter
    @JvmName("getCountriesList_2")
    fun getCountriesList(){
        _countriesList.value = retrieveCountriesUseCase.getCountriesList()
    }

    override fun onCleared() {
        super.onCleared()
        saveCultureUseCase.unregister()
    }

    fun setCulture(selectedLocale: Locale){
        showLoader()
        launch {
            saveCultureUseCase.invoke(selectedLocale)
            saveCultureUseCase.updateCultureSavedApplication()
            saveCultureUseCase.getMaintenanceDetails {
                hideLoader()
                _maintenanceResponse.value = it
            }

        }
    }

}
