/*
 * Backs a vehicle-info screen by passing mileage, distance-unit, fuel-price, documentation and
 * eligibility requests to injected use cases, and by running the two vehicle deletions in
 * coroutines whose results reach the view through two LiveData streams. On construction it
 * registers the inherited vehicleChangeCallback with the selected-vehicle change observable, and
 * onCleared removes that same callback, so the subscription ends when the ViewModel is discarded.
 * Most dependencies come through the constructor, but the selected-vehicle deletion use case is
 * resolved from Koin.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.VehicleDeleteData
import com.base.domain.usecases.CarInfoFragmentUseCase
import com.base.domain.usecases.DeleteOrderVehicleUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.GetDistanceToKmUseCase
import com.base.domain.usecases.GetMileageUseCase
import com.base.domain.usecases.GetSavedDistanceUnitUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.IsMileageUnitChangedUseCase
import com.base.domain.usecases.IsVehicleDocumentationShownUseCase
import com.base.domain.usecases.UpdateFuelPriceUseCase
import com.base.domain.usecases.UpdateMileageUseCase
import com.base.view.fragments.BaseFragmentViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.math.roundToLong

class CarInfoFragmentViewModel(
    private val deleteOrderVehicleUseCase: DeleteOrderVehicleUseCase,
    private val isVehicleDocumentationShownUseCase: IsVehicleDocumentationShownUseCase,
    private val isMileageUnitChangedUseCase: IsMileageUnitChangedUseCase,
    private val updateMileageUseCase: UpdateMileageUseCase,
    private val updateFuelPriceUseCase: UpdateFuelPriceUseCase,
    private val getMileageUseCase: GetMileageUseCase,
    private val getSavesDistanceUnitUseCase: GetSavedDistanceUnitUseCase,
    private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase,
    private val eligibilityUseCase: EligilityUseCase,
    private val getDistanceToKmUseCase: GetDistanceToKmUseCase
) : BaseFragmentViewModel(), KoinComponent {

    /**
     * Koin's inject() is lazy, so this use case is looked up only when deleteVehicle first runs.
     */
    private val carInfoFragmentUseCase: CarInfoFragmentUseCase by inject()
    private val _vehicleDeleted = MutableLiveData<ResultEvent<VehicleDeleteData>>()
    private val _orderVehicleDeleted = MutableLiveData<ResultEvent<Boolean>>()
    @JvmField val vehicleDeleted: LiveData<ResultEvent<VehicleDeleteData>> = _vehicleDeleted
    @JvmField val orderVehicleDeleted: LiveData<ResultEvent<Boolean>> = _orderVehicleDeleted



    init {
        observeSelectedVehicleChange()
    }

    fun isVehicleDocumentationShown() = isVehicleDocumentationShownUseCase.invoke()

    fun deleteVehicle() {
        launch {
            val response = carInfoFragmentUseCase.deleteSelectedVehicle()
            _vehicleDeleted.value = response
        }
    }

    /**
     * The order identifier is passed to the use case unchanged, and its boolean result event is
     * published to orderVehicleDeleted.
     */
    fun deleteOrderVehicle(oidInCommand: String) {
        launch {
            val response = deleteOrderVehicleUseCase.invoke(oidInCommand)
            _orderVehicleDeleted.value = response
        }
    }


    fun isUnitDistanceChanged(changed : Boolean ) = isMileageUnitChangedUseCase.invoke(changed)

    fun updateMileage(mileage: Long) = updateMileageUseCase.invoke(mileage)

    fun updateFuelPrice() = updateFuelPriceUseCase.invoke()

    /**
     * The Long mileage is converted to Float because the use case takes a Float.
     */
    fun getMileage(mileage: Long) = getMileageUseCase.invoke(mileage.toFloat())

    fun getDistanceUnit() = getSavesDistanceUnitUseCase.invoke()

    fun getMileageConvertedKM(mileage: Long)  = getDistanceToKmUseCase.invoke(mileage.toFloat())

    // Kilometres to miles
    fun getMileageConvertedMI(mileage: Long)  = (mileage*0.6213712f).roundToLong()

    /**
     * Called from init, so the callback is registered as soon as the ViewModel is built.
     */
    override fun observeSelectedVehicleChange() {
        getSelectedCarChangeObservableUseCase.invoke().observe(vehicleChangeCallback)
    }

    override fun onCleared() {
        super.onCleared()
        // The same vehicleChangeCallback instance registered in observeSelectedVehicleChange is
        // passed here so that it can be removed.
        getSelectedCarChangeObservableUseCase.invoke().clearObserver(vehicleChangeCallback)
    }

    fun isBsfrEligible() = eligibilityUseCase.isBsfrEligible()
}
