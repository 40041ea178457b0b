/*
 * Supplies the activation steps for a car. When the selected car is eligible for the remote demo,
 * it returns an empty default StepsMYM and skips the data source; otherwise it delegates the call.
 * The refresh flag and clear() both live in the data source, and this class keeps no state of its
 * own.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ActivationStepsDataSource
import com.base.domain.entities.StepsMYM
import com.base.domain.repository.ActivationStepsRepository
import com.base.domain.repository.CarRepository
import com.base.utils.Result

class ActivationStepsRepositoryImpl(
    private val activationStepsDataSource: ActivationStepsDataSource,
    private val carRepository: CarRepository,
) : ActivationStepsRepository {

    override fun isNeedRefresh(): Boolean = activationStepsDataSource.isNeedRefresh

    /**
     * The flag is stored on the data source instance, so any other holder of that instance sees
     * the new value.
     */
    override fun setNeedRefresh(needRefresh: Boolean) {
        activationStepsDataSource.isNeedRefresh = needRefresh
    }

    override fun clear() = activationStepsDataSource.clear()

    override suspend fun getSteps(
        vin: String,
        carAssociationId: String,
        forceRefresh: Boolean
    ): Result<StepsMYM> {
        // Si le véhicule sélectionné est éligible à la démo à distance,
        // on retourne directement des steps par défaut sans appeler le datasource.
        val isRemoteDemo =
            carRepository.getSelectedCar()?.isRemoteDemoEligible() == true
        // If no car is selected, the safe call yields null, which is not equal to true, so the
        // request falls through to the data source. In demo mode forceRefresh is ignored.
        if (isRemoteDemo) {
            return Result.Success(StepsMYM())
        }
        return activationStepsDataSource.getSteps(vin, carAssociationId, forceRefresh)
    }
}
