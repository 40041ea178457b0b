/*
 * Fetches maintenance data for the selected car, from the backend or from local caches, and
 * returns it as either interventions data or PAS maintenance steps. invoke builds a request from
 * the user, the preferred APV dealer and the car, and passes it to getVehicleMaintenance. When the
 * car uses smart apps, the mileage and next-maintenance figures come from the latest trip.
 * getVehicleMaintenance calls the backend when a reload is forced, the cache age has passed the
 * time limit or the mileage has changed. Otherwise it reads the cache named by the display type
 * stored for the VIN, and it writes backend answers to the repository caches before returning
 * them.
 */
package com.peldeto.mym.maintenance.domain.usecases

import androidx.annotation.VisibleForTesting
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.MaintenanceRequestData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.MaintenanceRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mym.maintenance.domain.entities.MaintenaceFetchedData
import com.peldeto.mym.maintenance.domain.entities.MaintenanceDisplayType
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

class GetMaintenanceUseCase(
    private val carRepository: CarRepository,
    private val carHelperRepository: CarHelperRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val userRepository: UserRepository,
    private val maintenanceRepository: MaintenanceRepository,
    private val resourcesRepository: ResourcesRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val dealerRepository: DealerRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {
    /**
     * Runs on Dispatchers.Default. With no selected car it returns Failure(18583) without sending
     * any request.
     */
    suspend operator fun invoke(forceReload: Boolean = false): ResultEvent<MaintenaceFetchedData> =
        withContext(Dispatchers.Default) {
            val selectedCar = carRepository.getSelectedCar()
            //-- case for the trip and drive. We get the data vehicle of the last drives
            //-- in case of error we do the call of the maintenance steps without the
            //-- data vehicle given by the last drives
            if (selectedCar != null) {
                if (carHelperRepository.isCarUsingSmartApps(selectedCar)) {
                    // A failed trip lookup is not fatal: the request is sent with the car's own
                    // data instead of trip data. Any other result kind ends in Failure(-999).
                    when (val tripDataResult: ResultEvent<TripBOMyM?> =
                        pimsTripNDriveRepository.getLatestTrip(carRepository.getSelectedCarVin())) {
                        is ResultEvent.Success -> {
                            // A successful answer with no trip still works, since a null
                            // carInfoEnd makes every field fall back to the car's defaults.
                            val requestData =
                                getSelectedCarRequestData(
                                    selectedCar,
                                    tripDataResult.value?.carInfoEnd
                                )
                            return@withContext getVehicleMaintenance(
                                requestData,
                                isForceReload(forceReload)
                            )
                        }
                        is ResultEvent.Failure -> {
                            val requestData = getSelectedCarRequestData(selectedCar)
                            return@withContext getVehicleMaintenance(
                                requestData,
                                isForceReload(forceReload)
                            )
                        }
                        else -> return@withContext ResultEvent.Failure(-999)
                    }
                } else {
                    val requestData = getSelectedCarRequestData(selectedCar)
                    return@withContext getVehicleMaintenance(
                        requestData,
                        isForceReload(forceReload)
                    )
                }
            }
            return@withContext ResultEvent.Failure(18583)
        }


    /**
     * Besides an explicit request, a stored "PREF_FAV_DEALER_CHANGED" preference that reads as
     * true also forces a reload, and the request carries the preferred dealer's rrdi and sitegeo.
     * A missing preference counts as false.
     */
    private fun isForceReload(forceReload: Boolean): Boolean =
        when {
            forceReload -> true
            else -> {
                val prefresult = userPreferenceRepository.getUserPreference("PREF_FAV_DEALER_CHANGED")
                prefresult?.toBoolean() ?: false
            }
        }

    @VisibleForTesting
    internal fun isReloadFromBO(dateLastUpdateInSec: Long, timeCacheInSec:Long):Boolean {
        return when(dateLastUpdateInSec) {
            0L ->true
            else -> dateLastUpdateInSec > 0 && System.currentTimeMillis().div(1000).toLong() > dateLastUpdateInSec + timeCacheInSec
        }
    }

    /**
     * Without trip info, the mileage is the car's stored mileage, the date is now,
     * next-maintenance days and distance are -1, and maintenancePassed is false.
     */
    private fun getSelectedCarRequestData(selectedCar: UserCarMYM, carInfo: CarInfoMyM? = null): MaintenanceRequestData {
        return MaintenanceRequestData(
            email = userRepository.getUserEmail(),
            vin = selectedCar.vin,
            rrdi = dealerRepository.getPreferredDealerRrdi(EnumBusiness.APV),
            mileage = carInfo?.mileage?.toLong() ?: selectedCar.mileage,
            dateInfo = carInfo?.dateInfo ?: Date(),
            maintenanceDays = carInfo?.nextMaintenanceDays ?: -1,
            maintenanceMileage = carInfo?.nextMaintenanceDistance ?: -1,
            maintenancePassed = carInfo?.maintenancePassed ?: false,
            dealerSitegeo = dealerRepository.getPreferredDealerSitegeo(EnumBusiness.APV)
        )
    }

    private suspend fun getVehicleMaintenance(
        requestData: MaintenanceRequestData,
        forceReload: Boolean
    ): ResultEvent<MaintenaceFetchedData> =
        withContext(Dispatchers.Default) {
            // Assigned only on the backend path, since the cache path returns directly from the
            // else branch.
            val resultStep: ResultEvent<GetMaintenanceInfo?>
            //step 1 we check if there is cached data we do the bo request if needed
            if(
                forceReload
                || isReloadFromBO(maintenanceRepository.getDateLastUpdateForCar(MaintenanceConstants.REQUEST_GET_MAINTENANCE, requestData.vin), resourcesRepository.getTimeLimit())
                || requestData.mileage != maintenanceRepository.getLastUpdateMileage(requestData.vin)
            ) {
                resultStep = maintenanceRepository.getMaintenanceForCar(requestData)
            }else{
                // The stored type is the one saved by the display-type choice for this VIN. If no
                // type is saved or the matching cache is empty, the result is Failure(-999) and no
                // backend call is made.
                val type = sharedPreferenceRepository.getMaintenanceDisplayTypeForVin(requestData.vin)
                return@withContext when(type) {
                    MaintenanceDisplayType.MAINTENANCE_INTERVENTIONS.toString() -> {
                        val data: MaintenanceInterventionsInfo? = maintenanceRepository.getLastUserCarInterventionsMaintenance(requestData.vin)
                        data?.let {
                            ResultEvent.Success(MaintenaceFetchedData(maintenanceInterventionsInfo = data))
                        } ?: ResultEvent.Failure(-999)
                    }
                    MaintenanceDisplayType.MAINTENANCE_PAS.toString() -> {
                        val data = maintenanceRepository.getCachedMaintenance(requestData.vin)
                        data?.let {
                            ResultEvent.Success(MaintenaceFetchedData(pasMaintenance = data))
                        } ?: ResultEvent.Failure(-999)
                    }
                    else -> {
                        ResultEvent.Failure(-999)
                    }
                }
            }
            when(resultStep) {
                is ResultEvent.Success -> {
                    // An answer without a body is a failure, as the other failures of this request.
                    val info = resultStep.value ?: return@withContext ResultEvent.Failure(-999)
                    when {
                        // a response with interventions is stored and returned as interventions data
                        info.registrationDate != null
                                && info.interventions != null -> {
                            // Both values were checked as non-null in the condition above; the
                            // returned object also carries the request's VIN.
                            maintenanceRepository.insertMaintenanceInterventions(info.registrationDate!!,info.interventions!!)
                            val interventionsData = MaintenanceInterventionsInfo().apply {
                                registrationDate = info.registrationDate
                                interventions = info.interventions
                                vin = requestData.vin
                            }
                            maintenanceRepository.setPerformedMaintenanceFlag(info.performedMaintenances)
                            return@withContext ResultEvent.Success(MaintenaceFetchedData(maintenanceInterventionsInfo = interventionsData))
                        }
                        else -> {
                            // A null transform result is treated like a failed request, and
                            // nothing is written to the caches.
                            val dataTransform = maintenanceRepository.fetchMaintenanceBO(info,requestData)
                            if(dataTransform != null){
                                // Recording the update date here restarts the cache window that
                                // isReloadFromBO checks.
                                maintenanceRepository.setDateLastUpdateForCar(MaintenanceConstants.REQUEST_GET_MAINTENANCE, requestData.vin)
                                maintenanceRepository.insertDataMaintenanceStepDAO(requestData, dataTransform)
                                // Technical checks are deleted before the optional reinsert, so
                                // checks from an older response do not remain when the new one has
                                // none.
                                maintenanceRepository.deleteMaintenanceTechnicalCheckDAO(requestData)
                                maintenanceRepository.setPerformedMaintenanceFlag(info.performedMaintenances)
                                if(dataTransform.technicalChecks != null) {
                                    maintenanceRepository.bulkInsertUpdateTechnicalCheckDAO(requestData, dataTransform)
                                }
                                return@withContext ResultEvent.Success(MaintenaceFetchedData(pasMaintenance = dataTransform))
                            }
                            return@withContext ResultEvent.Failure(-999)
                        }
                    }
                }
                is ResultEvent.Failure -> {
                    // On error code 1014 the cached steps and technical checks for this request
                    // are deleted, so a later cache read cannot show them. A failure with no code
                    // is reported as -999.
                    if(resultStep.errorCode == 1014){
                        maintenanceRepository.deleteMaintenanceStepDAO(requestData)
                        maintenanceRepository.deleteMaintenanceTechnicalCheckDAO(requestData)
                    }
                    return@withContext ResultEvent.Failure(resultStep.errorCode ?: -999)
                }
            }
        }
}
