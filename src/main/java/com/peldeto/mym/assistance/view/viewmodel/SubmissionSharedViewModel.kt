/*
 * Keeps the state of an assistance request shared by its screens: the navigation target, the
 * user's location, the form fields and the submission outcome. Navigation methods post a target to
 * gotoPage. sendIncident reads vin, category, mobileNumber, countryCode and the current location,
 * so these must be filled in first. The submit result is stored in isSubmitSuccess before
 * submitRequestComplete fires, so observers of that event read the outcome from the field.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.data.datasources.boModels.AssistanceBodyPost
import com.base.domain.entities.AssistanceNavigateTo
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestSubmitUseCase

class SubmissionSharedViewModel(
    private val assistanceRequestSubmitUseCase: AssistanceRequestSubmitUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseActivityViewModel() {
    private val _currentLocation = MutableLiveData<Location>()
    val currentLocation: LiveData<Location> = _currentLocation

    private val _gotoPage = MutableLiveData<AssistanceNavigateTo>()
    val gotoPage: LiveData<AssistanceNavigateTo> = _gotoPage

    private val _submitRequestComplete = MutableLiveData<Boolean>()
    val submitRequestComplete: LiveData<Boolean> = _submitRequestComplete

    /**
     * Both start at -1, before any position is stored.
     */
    var vehiclePosition = -1
    var incidentPosition = -1
    var isSubmitSuccess = false
    var mobileNumber = ""
    var locationAddress = ""
    var countryCode = ""

    var vin = ""
    var category = ""

    fun gotoMapPage() {
        _gotoPage.value = AssistanceNavigateTo.MAP_PAGE
    }

    fun setUserLocation(location: Location?) {
        _currentLocation.value = location
    }

    /**
     * Clears any location set earlier, so a later sendIncident does not reuse old coordinates.
     */
    fun gotoFormWithoutLocation() {
        setUserLocation(null)
        gotoFormPage()
    }

    fun gotoFormPage() {
        _gotoPage.value = AssistanceNavigateTo.FORM_PAGE
    }

    fun sendIncident() {
        showLoader()

        // Without a known location, the coordinates are sent as 0.0
        val body = AssistanceBodyPost(
            vin,
            category,
            (currentLocation.value?.latitude ?: 0.0).toString(),
            (currentLocation.value?.longitude ?: 0.0).toString(),
            mobileNumber,
            countryCode
        )

        launch{
            val result = assistanceRequestSubmitUseCase.invoke(body)
            isSubmitSuccess = result
            hideLoader()
            // Always posts true, whether or not the request succeeded; the outcome is held only in
            // isSubmitSuccess.
            _submitRequestComplete.value = true
        }
    }

    fun closeAssistance() {
        _gotoPage.value = AssistanceNavigateTo.CLOSE
    }

    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }
}
