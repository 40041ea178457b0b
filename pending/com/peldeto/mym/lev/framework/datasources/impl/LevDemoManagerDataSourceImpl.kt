package com.peldeto.mym.lev.framework.datasources.impl

import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.CarRepository
import com.peldeto.mym.lev.data.datasources.LevDataSource
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource

/**
 * The demo mode's LEV information, kept per VIN in the LEV store. The demo applies to the
 * selected car when its protocols hold the remote demo eligibility.
 */
class LevDemoManagerDataSourceImpl(
    private val levDataSource: LevDataSource,
    private val carRepository: CarRepository
) : LevDemoManagerDataSource {

    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        levDataSource.saveLevVehicleInformation(levVehicleInformation.toMMX())
    }

    override suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformationMYM? =
        levDataSource.getLevVehicleInformation(vin)?.toMym()

    override fun deleteVin(vin: String) {
        levDataSource.deleteLevVehicleInformation(vin)
    }

    override fun cleanDatabase() {
        levDataSource.clear()
    }

    override fun isLevDemoEnabled(): Boolean =
        carRepository.getSelectedCar()?.isRemoteDemoEligible() == true
}
