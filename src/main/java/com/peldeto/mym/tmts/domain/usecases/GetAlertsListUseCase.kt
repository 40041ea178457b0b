/*
 * Turns the repository's alert fetch into an Alert state and serves stored alerts in filtered or
 * sectioned form. getAlertListData copies each fetched item into an AlertModel with a vehicle
 * short name from carUseCase. It then saves the batch, syncs the selected car's mileage, and
 * answers from the repository's full stored list rather than from the fetched batch. Without
 * network it falls back to the stored alerts.
 */
package com.peldeto.mym.tmts.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.CarUseCase
import com.base.framework.network.AbstractErrorEvent
import com.base.utils.IS_FIRST_HIT
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.entities.AlertFailure
import com.peldeto.mym.tmts.domain.entities.AlertState
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository

class GetAlertsListUseCase(
    private val alertsRepository: AlertsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    val carUseCase: CarUseCase,
    private val carRepository: CarRepository
) {

    suspend fun getAlertListData(isFromList: Boolean): Alert {
        return when (val response = alertsRepository.getAlertsList(isFromList = isFromList)) {
            is ResultEvent.Success -> {
                val alertsResponse = response.value
                // Counts raw entries, null ones included; the loop skips nulls, so with 3 entries
                // of which one is null, only 2 AlertModels are saved.
                val alertsCount = alertsResponse?.alertsListObj?.size ?: 0
                if (alertsCount > 0) {
                    alertsResponse?.let {
                        val alertList = mutableListOf<AlertModel>()
                        for (j in 0 until alertsCount) {
                            // Fields are copied one to one, and vehicleShortName is looked up only
                            // when the item has a VIN; otherwise it stays null.
                            it.alertsListObj?.get(j)?.let { alertItem ->
                                alertList.add(
                                    AlertModel(
                                        categoryCode = alertItem.categoryCode,
                                        categoryLabel = alertItem.categoryLabel,
                                        code = alertItem.code,
                                        comment = alertItem.comment,
                                        createdTime = alertItem.createdTime,
                                        description = alertItem.description,
                                        id = alertItem.id,
                                        idRendezVous = alertItem.idRendezVous,
                                        lastModifiedTime = alertItem.lastModifiedTime,
                                        mileage = alertItem.mileage,
                                        status = alertItem.status,
                                        subStatus = alertItem.subStatus,
                                        title = alertItem.title,
                                        titleTranslation = alertItem.titleTranslation,
                                        type = alertItem.type,
                                        vin = alertItem.vin,
                                        vehicleShortName = alertItem.vin?.let { vin ->
                                            carUseCase.getVehicleShortName(
                                                vin
                                            )
                                        }
                                    )
                                )
                            }
                        }
                        // The save result decides only the state returned below; the mileage sync
                        // that follows runs whether or not the save succeeded.
                        val isSaved = alertsRepository.saveAlerts(alertList)
                        if (alertsResponse.isMileageUpdated == true) {
                            alertsResponse.apply {
                                for (item in updatedMileages) {
                                    // Only an entry whose VIN equals the selected car's VIN
                                    // updates the mileage. The selected VIN is read again on each
                                    // pass, and a missing mileage value is passed on as null.
                                    if (carRepository.getSelectedCarVin() == item.vin)
                                        carRepository.updateMileage(
                                            item.mileageList.value?.toLong()
                                        )
                                }
                            }
                        }
                        if (isSaved) {
                            // IS_FIRST_HIT is shared global state, and it is cleared only after a
                            // successful save.
                            IS_FIRST_HIT = false
                            Alert(AlertState.SUCCESS, alertListObj = alertsRepository.getAllAlerts())
                        } else {
                            Alert(AlertState.ERROR)
                        }
                    } ?: Alert(AlertState.ERROR)
                } else {
                    // A success with a null or empty list saves nothing and still reports success
                    // with whatever is already stored.
                    Alert(AlertState.SUCCESS, alertListObj = alertsRepository.getAllAlerts())
                }
            }

            is ResultEvent.Failure -> {
                // Only the no-network code falls back to the store, and it succeeds only if the
                // store is non-empty. Every other case yields an error carrying the code and
                // label.
                if (response.errorCode == AbstractErrorEvent.ERROR_NO_NETWORK) {
                    val alertList = alertsRepository.getAllAlerts()
                    if (alertList.isNullOrEmpty().not()) {
                        Alert(AlertState.SUCCESS, alertListObj = alertsRepository.getAllAlerts())
                    } else {
                        Alert(
                            AlertState.ERROR,
                            alertFailure = AlertFailure(
                                response.errorCode,
                                errorLabel = response.errorLabel
                            )
                        )
                    }
                } else {
                    Alert(
                        AlertState.ERROR,
                        alertFailure = AlertFailure(
                            response.errorCode,
                            errorLabel = response.errorLabel
                        )
                    )
                }
            }
        }
    }

    fun getElapsedAlertTime(createdTime: Int?): String {
        return alertsRepository.getElapsedAlertTime(createdTime)
    }

    fun setAlertListViewed() {
        sharedPreferenceRepository.setAlertListViewed(true)
    }

    fun updateAlertReadState(alertId: String?, readState: Int?): Int {
        return alertsRepository.updateAlertReadState(alertId, readState)
    }

    fun updateAlertTypeLocal(alertId: String?, typeLocal: Int): Int {
        // A null alertId becomes the literal string "null" through toString, because the
        // repository takes a non-null String.
        return alertsRepository.updateAlertTypeLocal(alertId.toString(), typeLocal)
    }

    fun isNewAlertPresent() = alertsRepository.isNewAlertPresent()

    fun isOldAlertPresent() = alertsRepository.isOldAlertPresent()

    /**
     * Builds a sectioned list: a "New" header item followed by the alerts typed New, then an "Old"
     * header followed by those typed Old. Matching ignores case, and alerts of any other type are
     * left out. For example, [A New, B Old] with both flags true gives [newTitle, A, oldTitle, B].
     * A null or empty list gives an empty result.
     */
    fun getDisplayListData(
        fetchedAlertList: List<AlertModel>?,
        labelNew: String,
        labelOld: String
    ): List<AlertModel> {
        val newAlertsList = mutableListOf<AlertModel>()
        val oldAlertsList = mutableListOf<AlertModel>()

        val displayAlertsList = mutableListOf<AlertModel>()

        val newTitle = AlertModel(categoryCode = 0, title = labelNew, type = "New")
        val oldTitle = AlertModel(categoryCode = 0, title = labelOld, type = "Old")

        // Headers follow the repository's flags, not the passed list, so a header is added even
        // when the list holds no alert of that type.
        if (!fetchedAlertList.isNullOrEmpty() && isNewAlertPresent()) {
            displayAlertsList.add(newTitle)

            for (i in fetchedAlertList.indices) {
                if (fetchedAlertList[i].type.equals("New", ignoreCase = true)) {
                    newAlertsList.add(fetchedAlertList[i])
                }
            }
            displayAlertsList.addAll(newAlertsList)
        }

        if (!fetchedAlertList.isNullOrEmpty() && isOldAlertPresent()) {
            displayAlertsList.add(oldTitle)

            for (i in fetchedAlertList.indices) {
                if (fetchedAlertList[i].type.equals("Old", ignoreCase = true)) {
                    oldAlertsList.add(fetchedAlertList[i])
                }
            }
            displayAlertsList.addAll(oldAlertsList)
        }

        return displayAlertsList

    }

    /**
     * Reads only the store and makes no fetch. An empty store yields an error with a fixed code
     * and the LOCAL_DATA_NOT_AVAILABLE label.
     */
    fun getLocalData(): Alert {
        return alertsRepository.getAllAlerts().let { list ->
            if (list.isNullOrEmpty().not()) {
                Alert(AlertState.SUCCESS, alertListObj = list)
            } else {
                Alert(
                    AlertState.ERROR,
                    alertFailure = AlertFailure(errorCode = -1234567890, errorLabel = "LOCAL_DATA_NOT_AVAILABLE")
                )
            }
        }
    }

    /**
     * Filter 1 and any unmatched value return all alerts, 2 the unread ones, 3 category 2 and 4
     * category 1. For example, 7 falls through to all alerts.
     */
    fun getFilteredListData(filterType: Int): List<AlertModel> {
        return when (filterType) {
            1 -> alertsRepository.getAllAlerts()
            2 -> alertsRepository.getNotReadAlerts()
            3 -> alertsRepository.getAlertsBasedOnCategory(2)
            4 -> alertsRepository.getAlertsBasedOnCategory(1)
            else -> alertsRepository.getAllAlerts()
        }
    }

    fun isTMTSAlertEnabled(): Boolean = sharedPreferenceRepository.isTMTSAlertEnabled()

    /**
     * Returns only the first match. When nothing matches, it returns a placeholder AlertModel
     * built with an empty id instead of null.
     */
    fun getAlertDataById(alertId: String?): AlertModel {
        val alertModel = alertsRepository.getAlertDataById(alertId)
        return if (alertModel.isNullOrEmpty()) AlertModel(id = "") else alertModel[0]
    }
}
