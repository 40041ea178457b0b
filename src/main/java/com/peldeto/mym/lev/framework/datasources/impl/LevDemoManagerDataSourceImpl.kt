package com.peldeto.mym.lev.framework.datasources.impl

import android.content.Context
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.CarRepository
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource
import com.peldeto.mym.lev.demo.data.DemoManager

/**
 * The demo mode's LEV information, kept per VIN in the demo database (DemoManager). The demo
 * applies to the selected car when its protocols hold the remote demo eligibility.
 */
class LevDemoManagerDataSourceImpl(
    private val context: Context,
    private val carRepository: CarRepository
) : LevDemoManagerDataSource {

    private val demoManager: DemoManager
        get() = DemoManager.getInstance(context)

    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        demoManager.saveLevVehicleInformation(levVehicleInformation.toMMX())
    }

    override suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformationMYM? =
        demoManager.getLevVehicleInformation(vin)?.toMym()

    override fun deleteVin(vin: String) {
        demoManager.deleteVin(vin)
    }

    override fun cleanDatabase() {
        demoManager.cleanDatabase()
    }

    override fun isLevDemoEnabled(): Boolean =
        carRepository.getSelectedCar()?.isRemoteDemoEligible() == true
}
