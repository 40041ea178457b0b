/*
 * Initialises the scan-my-car service when it is enabled in preferences and a car is selected.
 * After that it registers the selected car's LCDV and attributes with the service, but only when
 * isVehicleAdded returns true.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ScanMyCarServiceRepository
import com.base.domain.repository.SharedPreferenceRepository
import fr.cynenex.scanmycar.model.VehicleLCDV

class InitializeScanMyCarUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val scanMyCarServiceRepository: ScanMyCarServiceRepository,
    private val carRepository: CarRepository
) {

    operator fun invoke(){
        val selectedCar = carRepository.getSelectedCar() ?: return
        if (sharedPreferenceRepository.isScanMyCarEnable()) {
            scanMyCarServiceRepository.initScanMyCar()

            // A car with null or empty attributes is skipped silently, with no addVehicle call.
            if (scanMyCarServiceRepository.isVehicleAdded()) {
                val vehicleLCDV = getVehicleLCDVDetails(selectedCar) ?: return
                scanMyCarServiceRepository.addVehicle(vehicleLCDV)
            }
        }
    }

    /**
     * Returns null for null or empty attributes so that the caller returns before calling
     * addVehicle.
     */
    private fun getVehicleLCDVDetails(car: UserCarMYM): VehicleLCDV? {
        return if (car.attributes.isNullOrEmpty()) {
            null
        } else {
            VehicleLCDV(car.lcdv, car.attributes)
        }
    }
}
