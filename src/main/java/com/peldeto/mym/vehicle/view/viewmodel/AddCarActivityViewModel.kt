/*
 * Drives the add-car screen: it checks a typed VIN locally, verifies it remotely, then registers
 * the vehicle with its mileage and syncs the new car's data. checkVINPattern stores the VIN it
 * receives in _validVIN, and addCarVIN and clickOnValidate both send that stored VIN, so it must
 * be called first. Background work runs in a Default-dispatcher scope that onCleared cancels, and
 * results reach the screen through postValue. The loader is shown before each remote step and
 * hidden once a result or final sync state arrives.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.CarSyncState
import com.base.domain.entities.CarSyncType
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.SyncCarUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.domain.entities.MileageAddCarModel
import com.peldeto.mym.vehicle.domain.entities.toMileageAddCarModel
import com.peldeto.mym.vehicle.domain.usecases.AddVehicleUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckAppOcrProviderUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckVinUseCase
import com.peldeto.mym.vehicle.domain.usecases.RedirectToStoreUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AddCarActivityViewModel(
    private val checkVinUseCase: CheckVinUseCase,
    private val addVehicleUseCase: AddVehicleUseCase,
    private val appOcrProviderUseCase: CheckAppOcrProviderUseCase,
    private val redirectToStoreUseCase: RedirectToStoreUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val syncCarUseCase: SyncCarUseCase,
    private val unitServiceRepository: UnitServiceRepository
): BaseActivityViewModel() {

    /**
     * Holds the last VIN given to checkVINPattern, whether or not it passed validation.
     */
    private var _validVIN: String = ""
    val validVIN get() = _validVIN

    val navigation: MutableLiveData<FromAddCarNavigate> = MutableLiveData()

    private val _stateVIN: MutableLiveData<CheckVinState> = MutableLiveData()
    val stateVIN: LiveData<CheckVinState> get() = _stateVIN

    private val _vehicleInfo: MutableLiveData<MileageAddCarModel> = MutableLiveData()
    val vehicleInfo: LiveData<MileageAddCarModel> get() = _vehicleInfo

    private val _addCarState: MutableLiveData<AddCarState> = MutableLiveData()
    val addCarState: LiveData<AddCarState> get() = _addCarState

    private val _appOcrProvider: MutableLiveData<Boolean> = MutableLiveData()
    val appOcrProvider: LiveData<Boolean> get() = _appOcrProvider

    private val _packageApp: MutableLiveData<String> = MutableLiveData()
    val packageApp: LiveData<String> get() = _packageApp

    /**
     * Coroutines here run off the main thread, so LiveData updates inside them use postValue
     * rather than value.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    init {
        _stateVIN.value = CheckVinState.INPUT_PROGRESS
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    /**
     * Empty input gives INPUT_PROGRESS, input containing I, O or Q gives INVALID_CHARACTERS, and
     * exactly 17 characters gives VALID. For example, "ABC" or an 18-character string without
     * those letters both give INPUT_PROGRESS. It sets value directly, so it must be called on the
     * main thread.
     */
    fun checkVINPattern(vin: String) {
        if (vin.isEmpty()) {
            _stateVIN.value = CheckVinState.INPUT_PROGRESS
        } else {
            val invalidCharacter = vin.hasForbiddenChar()
            if (invalidCharacter) {
                _stateVIN.value = CheckVinState.INVALID_CHARACTERS
            } else if (!invalidCharacter) {
                if (vin.length == VIN_MAX_LENGTH) {
                    _stateVIN.value = CheckVinState.VALID
                } else {
                    _stateVIN.value = CheckVinState.INPUT_PROGRESS
                }
            }
        }
        _validVIN = vin
    }

    fun getMileageConvertedKM(mileage: Long): Long {
        return unitServiceRepository.getRoundedDistanceConverted(mileage.toFloat())
    }

    fun isMileageMile(): Boolean {
        return unitServiceRepository.getDistanceUnit() == "mi"
    }

    fun addCarVIN() {
        showLoader()
        scope.launch {
            // The response's state and vehicle info are both posted, and vehicleInfo receives null
            // when the response has no userCarMYM.
            checkVinUseCase(_validVIN) { checkVinResponse ->
                _stateVIN.postValue(checkVinResponse.state)
                _vehicleInfo.postValue(checkVinResponse.userCarMYM?.toMileageAddCarModel(
                    getCurrentBrandUseCase.isDS()))
                hideLoader()
            }
        }
    }

    fun vinExist() {
        navigation.value = FromAddCarNavigate.TO_MILEAGE
    }

    fun getPackageBrand() {
        _packageApp.value = redirectToStoreUseCase.getPackageBrand()
    }

    /**
     * Empty mileage is sent as 0, and any other text is parsed with toLong, which throws on
     * non-numeric input.
     */
    fun clickOnValidate(mileage: String) {
        showLoader()
        scope.launch {
            val state = if (mileage.isEmpty()) {
                addVehicleUseCase(_validVIN, 0)
            } else
                addVehicleUseCase(_validVIN, mileage.toLong())
            when (state) {
                // The loader stays visible here, because getUserDataForVin hides it once the sync
                // reaches a final state.
                AddCarState.SUCCESS -> getUserDataForVin()
                else -> {
                    hideLoader()
                    _addCarState.postValue(state)
                }
            }
        }
    }

    private fun getUserDataForVin() {
        scope.launch {
            // The callback may fire for several sync states, but only the three handled below end
            // the flow. A contract sync failure is still reported as SUCCESS, while a user-data
            // sync failure is reported as ERROR.
            syncCarUseCase(_validVIN, null, CarSyncType.ADD_CAR, forceReload = true) { data ->
                when (data.carSyncState) {
                    CarSyncState.CAR_CONTRACT_SYNC_SUCCESS, CarSyncState.CAR_CONTRACT_SYNC_FAIL -> {
                        // hideLoader is launched as its own coroutine in the callback's scope,
                        // while the state is posted immediately.
                        this.launch {
                            hideLoader()
                        }
                        _addCarState.postValue(AddCarState.SUCCESS)
                    }
                    CarSyncState.CAR_USER_DATA_SYNC_FAIL -> {
                        this.launch {
                            hideLoader()
                        }
                        _addCarState.postValue(AddCarState.ERROR)
                    }
                    else -> {}
                }
            }
        }
    }

    fun checkAppOcr() {
        scope.launch {
            _appOcrProvider.postValue(appOcrProviderUseCase())
        }
    }

    /**
     * The regex needs at least one character and none of uppercase I, O or Q, so lowercase i, o or
     * q still pass. Empty input never reaches here.
     */
    private fun String.hasForbiddenChar(): Boolean {
        val alphanumericRegex = "^[^IOQ]+$" // a VIN never contains the letters I, O or Q
        return !this.matches(Regex(alphanumericRegex))
    }

    companion object {
        const val MILEAGE_MAX_LENGTH = 6
        /**
         * A VIN is VALID only at exactly this length, not merely up to it.
         */
        const val VIN_MAX_LENGTH = 17
    }
}
