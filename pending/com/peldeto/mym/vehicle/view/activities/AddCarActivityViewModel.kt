/*
 * Drives the add-vehicle screen: it checks a typed VIN locally, sends the stored VIN to
 * CheckVinUseCase, then posts a mileage through AddVehicleUseCase. Results reach the view only
 * through the LiveData fields and the navigation Event. Each remote call shows the loader first
 * and hides it in both its result callback and its exception handler. checkVINPattern must run
 * before addCarVIN, because addCarVIN sends whatever validVIN last held.
 */
package com.peldeto.mym.vehicle.view.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.Event
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.domain.entities.MileageAddCarModel
import com.peldeto.mym.vehicle.domain.entities.toMileageAddCarModel
import com.peldeto.mym.vehicle.domain.usecases.AddVehicleUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckAppOcrProviderUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckVinUseCase
import com.peldeto.mym.vehicle.domain.usecases.RedirectToStoreUseCase

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class AddCarActivityViewModel(
    private val checkVinUseCase: CheckVinUseCase,
    private val addVehicleUseCase: AddVehicleUseCase,
    private val appOcrProviderUseCase: CheckAppOcrProviderUseCase,
    private val redirectToStoreUseCase: RedirectToStoreUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) :
    BaseActivityViewModel() {

    companion object {
        /**
         * checkVINPattern compares length by equality, so 16 or 18 clean characters both stay
         * INPUT_PROGRESS.
         */
        const val VIN_MAX_LENGTH = 17
        const val MILEAGE_MAX_LENGTH = 6
    }

    /**
     * Holds the last string given to checkVINPattern whatever state it produced, partial or
     * invalid included; addCarVIN sends it unchanged.
     */
    var validVIN: String = ""
        private set

    /**
     * Left publicly mutable, unlike the other streams; vinExist posts TO_MILEAGE here.
     */
    val navigation = MutableLiveData<Event<FromAddCarNavigate>>()

    private val _stateVIN = MutableLiveData<CheckVinState>()
    val stateVIN: LiveData<CheckVinState>
        get() = _stateVIN

    /**
     * Set to null when the check result carries no userCarMYM.
     */
    private val _vehicleInfo = MutableLiveData<MileageAddCarModel?>()
    val vehicleInfo: LiveData<MileageAddCarModel?>
        get() = _vehicleInfo

    private val _addCarState = MutableLiveData<AddCarState>()
    val addCarState: LiveData<AddCarState>
        get() = _addCarState

    private val _appOcrProvider = MutableLiveData<Boolean>()
    val appOcrProvider: LiveData<Boolean>
        get() = _appOcrProvider

    private val _packageApp = MutableLiveData<String>()
    val packageApp: LiveData<String>
        get() = _packageApp

    fun checkApp() {
    }

    init {

        checkVinUseCase.register()
        // Gives the view a state before any typing happens.
        _stateVIN.value = CheckVinState.INPUT_PROGRESS
    }

    override fun onCleared() {

        super.onCleared()
        // Pairs with the register call in init, so the use case lives exactly as long as this
        // model.
        checkVinUseCase.unregister()
    }

    fun checkVINPattern(vin: String) {

        // Empty input is treated as still typing, not as an error, and skips the regex, which
        // would reject an empty string.
        if (vin.isEmpty()) {
            _stateVIN.value = CheckVinState.INPUT_PROGRESS
        } else {


            val forbiddenChars = hasForbiddenChar(vin)

            when {

                forbiddenChars -> {

                    _stateVIN.value = CheckVinState.INVALID_CHARACTERS
                }

                !forbiddenChars -> {

                    when {

                        // For example, a 17-character VIN without I, O or Q becomes VALID, while
                        // "ABC12" stays INPUT_PROGRESS.
                        vin.length == VIN_MAX_LENGTH -> _stateVIN.value =
                            CheckVinState.VALID

                        else -> _stateVIN.value = CheckVinState.INPUT_PROGRESS

                    }
                }
            }
        }
        validVIN = vin
    }

    private fun hasForbiddenChar(vin: String): Boolean {

        // Matches only strings made wholly of characters other than uppercase I, O and Q; matching
        // is case-sensitive, so lowercase i, o and q pass.
        val regex = "^[^IOQ]+$"

        return !vin.matches(Regex(regex))
    }

    /**
     * Function which check the vin status by calling an usecase and by retrieving the StateVIN
     */
    fun addCarVIN() {

        showLoader()
        // A thrown exception skips the callback, so the handler must both set UKNOWN_ERROR and
        // hide the loader.
        viewModelScope.launch(handleCheckVinException()) {

            checkVinUseCase(validVIN) {

                // Mise à jour du state pour le VIN
                _stateVIN.value = it.state

                // Mise à jour du model
                _vehicleInfo.value = it.userCarMYM?.toMileageAddCarModel(getCurrentBrandUseCase.isDS())
                // Hidden here, after both values are set, so the view never sees the loader gone
                // with stale data.
                hideLoader()
            }
        }
    }

    fun vinExist() {

        navigation.value = Event(FromAddCarNavigate.TO_MILEAGE)
    }

    fun getPackageBrand() {
        _packageApp.value = redirectToStoreUseCase.getPackageBrand()
    }

    fun clickOnValidate(mileage: String) {

        showLoader()
        viewModelScope.launch(handleMileageException()) {
            // The callback gets the final AddCarState; a thrown failure becomes AddCarState.ERROR
            // through handleMileageException instead.
            addVehicleUseCase(mileage) {
                _addCarState.value = it
                hideLoader()
            }
        }
    }

    fun checkAppOcr() {
        launch {
            _appOcrProvider.value = appOcrProviderUseCase()
        }
    }

    override fun handleException() {

        super.handleException()
        Logger.get().d(javaClass, "vehicle", "addCarVIN", "handleException")
        // Reports the failure on the VIN state, not on addCarState, and clears any loader still
        // shown.
        _stateVIN.value = CheckVinState.UKNOWN_ERROR
        hideLoader()
    }

    private fun handleCheckVinException(): CoroutineExceptionHandler {

        // Builds a new handler per call; it runs when the launched check throws instead of calling
        // back.
        return CoroutineExceptionHandler { _, throwable ->
            _stateVIN.value = CheckVinState.UKNOWN_ERROR
            hideLoader()
            Logger.get().d(javaClass, "vehicle", "handleCheckVinException", "CoroutineExceptionHandler = $throwable")
        }
    }

    private fun handleMileageException(): CoroutineExceptionHandler {

        return CoroutineExceptionHandler { _, throwable ->
            _addCarState.value = AddCarState.ERROR
            hideLoader()
            Logger.get().d(javaClass, "vehicle", "handleMileageException", "CoroutineExceptionHandler = $throwable")
        }
    }
}
