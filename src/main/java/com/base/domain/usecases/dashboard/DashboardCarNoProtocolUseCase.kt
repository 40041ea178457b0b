/*
 * Builds a not-connectable dashboard model that holds days and distance until the next
 * maintenance, taken from back-office maintenance data, and offers text-formatting helpers for the
 * view. getCarNoProtocolData runs on the default dispatcher and reads the selected car's mileage.
 * A brand check then picks one of two private calculations. Each calculation fills a
 * DashboardNoCarProtocolData, which is attached to the model before it is returned. The other
 * public methods delegate unit formatting and wording to the unit and resource repositories.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.entities.DashboardModel
import com.base.domain.entities.DashboardNoCarProtocolData
import com.base.domain.entities.DashboardType
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashboardCarNoProtocolUseCase(
    private val carRepository: CarRepository,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val boUserServiceRepository: BOUserServiceRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val resourcesRepository: ResourcesRepository
) {
    suspend fun getCarNoProtocolData(): DashboardModel =
        withContext(Dispatchers.Default) {
            val selectedCar = carRepository.getSelectedCar()
            val dashboardModel = DashboardModel(DashboardType.NOT_CONNECTABLE_TYPE)
            val dashboardNoCarProtocolData = DashboardNoCarProtocolData()
            // A missing selected car counts as mileage 0, and that value is later subtracted from
            // the maintenance mileage.
            dashboardModel.mileage = selectedCar?.mileage ?: 0L

            if (brandUseCase.isOV()) {
                getNextMaintenanceDateAndMileageOV(
                    dashboardNoCarProtocolData,
                    dashboardModel.mileage
                )
            } else {
                getNextMaintenanceDateAndMileage(
                    dashboardNoCarProtocolData,
                    dashboardModel.mileage
                )
            }

            dashboardModel.dashboardNoCarProtocolData = dashboardNoCarProtocolData
            dashboardModel
        }

    private fun getNextMaintenanceDateAndMileage(
        dashboardNoCarProtocolData: DashboardNoCarProtocolData,
        mileage: Long
    ) {
        val currentMaintenanceInfo =
            boUserServiceRepository.getLastUserCarMaintenanceInfo()
        val now = Date().time
        var nextStep: MaintenanceStepBO? = null
        // Takes the first step in list order whose computed date is after now and whose category
        // is 2; a step with no date counts as -1 and is never chosen.
        currentMaintenanceInfo?.steps?.let { maintenanceSteps ->
            nextStep = maintenanceSteps.firstOrNull {
                (it.dateComputed?.time
                    ?: -1L) > now && 2 == it.category
            }
        }

        var isAlertDay = false
        // Both values stay at -1 when no step matches.
        var nextMaintenanceRequestDay = -1L
        var nextMaintenanceMileage = -1L
        var isMileagePresent = false

        nextStep?.let { nextMaintenanceStep ->
            isAlertDay = nextMaintenanceStep.isTypeDay
            var isAlertMileage = nextMaintenanceStep.isTypeMileage
            // A step flagged neither by day nor by mileage is treated as mileage-based.
            if (!isAlertDay && !isAlertMileage) {
                isAlertMileage = true
            }
            isMileagePresent = isAlertMileage
            nextMaintenanceStep.dateComputed?.let {
                if (it.time > 0) {
                    // Integer division truncates, so a date 36 hours ahead gives (129,600,000 /
                    // 86,400,000) = 1 day.
                    nextMaintenanceRequestDay = (it.time - now) / MILLISECONDS_IN_DAY
                }
            }
            nextMaintenanceMileage = nextMaintenanceStep.mileageComputed
        }


        // Remaining km is the step's computed mileage minus the current mileage, e.g. 30000 -
        // 24500 = 5500.
        dashboardNoCarProtocolData.nbNextMaintenanceKm = nextMaintenanceMileage - mileage
        dashboardNoCarProtocolData.nbNextMaintenanceDays = nextMaintenanceRequestDay
        dashboardNoCarProtocolData.isDay = isAlertDay
        dashboardNoCarProtocolData.isMileage = isMileagePresent
    }

    private fun getNextMaintenanceDateAndMileageOV(
        dashboardNoCarProtocolData: DashboardNoCarProtocolData,
        mileage: Long
    ) {
        val currentMaintenanceInfo =
            boUserServiceRepository.getLastUserCarMaintenanceInterventions()
        val now = Date().time
        var nextStep: MaintenanceInterventionsInfo.Intervention? = null
        // The intervention list is checked for null or empty before it is iterated.
        if (!currentMaintenanceInfo.getInterventions().isNullOrEmpty()) {
            for (intervention in currentMaintenanceInfo.getInterventions()) {
                // An intervention is a candidate only if it has both due info and a due date, the
                // date is after now, and the due mileage is above the current mileage.
                if (null != intervention.due && null != intervention.dateDue) {
                    if (intervention.dateDue.time > now && intervention.due.mileageDue > mileage) {
                        // We can take this next maintenance step if there is no previous step calculated,
                        // or if this one is earlier in both date and mileage
                        if (null == nextStep || intervention.dateDue.time < nextStep.dateDue.time && intervention.due.mileageDue < nextStep.due.mileageDue) {
                            nextStep = intervention
                        }
                    }
                }
            }
        }

        var nextMaintenanceRequestDay = -1L
        var nextMaintenanceMileage = -1L

        nextStep?.let { nextMaintenanceStep ->
            nextMaintenanceStep.dateDue?.let {
                if (it.time > 0) {
                    // Same truncating conversion as the non-OV path, from milliseconds left to
                    // whole days.
                    nextMaintenanceRequestDay = (it.time - now) / MILLISECONDS_IN_DAY
                }
            }
            nextMaintenanceMileage = nextMaintenanceStep.due.mileageDue.toLong()
        }

        // The OV path always marks the result as day-based and leaves isMileage unchanged.
        dashboardNoCarProtocolData.isDay = true
        dashboardNoCarProtocolData.nbNextMaintenanceKm = nextMaintenanceMileage - mileage
        dashboardNoCarProtocolData.nbNextMaintenanceDays = nextMaintenanceRequestDay
    }

    /**
     * Formatting is delegated to the unit repository, so the user's configured units apply.
     */
    fun getFormattedDistance(distance: Long): String = unitServiceRepository.getFormattedDistance(distance)
    fun getNumberFormattedNoDec(nbDays: Long): String = unitServiceRepository.getNumberFormatNoDec().format(nbDays)
    fun getDistanceUnit(): String = unitServiceRepository.getDistanceUnit()

    /**
     * Adds the current distance unit to an already formatted distance to build the maintenance
     * text.
     */
    fun getDistanceText(distance: String): String =
        resourcesRepository.getMaintenanceDistance(distance, getDistanceUnit())

    fun getDurationText(duration: String, unit: String): String =
        resourcesRepository.getMaintenanceDuration(duration, unit)

    /**
     * Uses the plural wording only for counts above 1; 1, 0 and negatives such as the -1 default
     * use the singular wording.
     */
    fun getDurationText(nbNextMaintenanceDays: Long, formattedDays: String): String =
        when {
            nbNextMaintenanceDays > 1 -> getDurationPluralText(formattedDays)
            else -> getDurationSingularText(formattedDays)
        }

    private fun getDurationSingularText(duration: String): String =
        resourcesRepository.getMaintenanceDurationSingular(duration)

    private fun getDurationPluralText(duration: String): String =
        resourcesRepository.getMaintenanceDurationPlural(duration)
}
