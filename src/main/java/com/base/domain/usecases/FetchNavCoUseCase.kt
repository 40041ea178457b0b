/*
 * Refreshes the stored update information for the currently selected car across five categories:
 * mapcare, RCC software, NAC software, NAC maps and AIO. Every category follows the same steps. It
 * checks the car's protocolsEligibility list and decides whether a reload is due. If so, it
 * deletes that category's stored rows for the VIN, fetches new data and converts it with
 * ConversionBOHelper. It then stores the result, records the last-update date and reports a
 * CarSyncData tagged with the protocol name. The RCC and NAC map reloads are awaited, while
 * mapcare and NAC software answer through CallBackListener objects and AIO runs in its own IO
 * coroutine, so reports can arrive after invoke returns and out of call order.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarSyncData
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Ties three repositories together. carRepository supplies the selected car, its VIN and the
 * stored update rows. updateNavCoRepository answers whether each category is due for a reload and
 * records successful reloads. userRepository provides the email written into each converted row.
 */
class FetchNavCoUseCase(
    private val carRepository: CarRepository,
    private val updateNavCoRepository: UpdateNavCoRepository,
    private val userRepository: UserRepository,
) {
    /**
     * Fetch all NavCoUpdates UseCases
     */
    suspend operator fun invoke(forceReload: Boolean = false, callback: (CarSyncData) -> Unit = { }) {
        // The five fetches are called one after another on the Default dispatcher, but only the
        // suspend RCC and NAC map reloads are finished before the next fetch starts; the other
        // three may still be storing data and calling back after this block ends.
        withContext(Dispatchers.Default) {
            fetchMapCarNavCo(forceReload, callback)
            fetchRccUpdateNavCo(forceReload, callback)
            fetchNacUpdateSoftwareNavCo(forceReload, callback)
            fetchNacUpdateCartoNavCo(forceReload, callback)
            fetchAIOUpdateNavCo(forceReload, callback)
        }
    }

    private suspend fun fetchAIOUpdateNavCo(forceReload: Boolean, callBackListener: (CarSyncData) -> Unit) {
        // A missing car or a null eligibility list ends this category silently. No CarSyncData is
        // sent, unlike the ineligible and not-due branches, which still report.
        val selectedCar = carRepository.getSelectedCar() ?: return
        val currentProtocols = selectedCar.protocolsEligibility ?: return
        if (currentProtocols.contains("AIO")) {
            val vin = carRepository.getSelectedCarVin()
            // A reload happens only when forceReload is true or the repository check says so for
            // this VIN; otherwise the category is reported as handled with its stored rows
            // untouched.
            if (forceReload || updateNavCoRepository.reloadFromBOCheckAio(vin)) {
                // Stored AIO rows are removed before the reload is attempted, so a failed reload
                // leaves this VIN with no AIO rows.
                carRepository.deleteByCarUpdateInfoDAO("AIO", carRepository.getSelectedCarVin())
                // The reload runs in a fresh IO scope that is not a child of the caller. invoke
                // does not wait for it, cancelling the caller does not cancel it, and the callback
                // fires from that coroutine's thread.
                CoroutineScope(Dispatchers.IO).launch {
                    when (val data = carRepository.doReloadAIOUpdateInfo(vin)) {
                        is ResultEvent.Success -> {
                            val email = userRepository.getUserEmail()
                            // The last-update date is written only on the success path.
                            updateNavCoRepository.setDateLastUpdateForCarCheckAio(vin)
                            // Converts the single returned object into one row stored under the
                            // tag AIO, the same tag used by the delete above.
                            val carUpdateInfoDAO = ConversionBOHelper.onSuccesReloadUpdateInfoObject(data.value, vin, email, "AIO")
                            carRepository.insertUpdateCarUpdateInfoDAO(carUpdateInfoDAO)
                            // Both success and failure send the same CarSyncData, so a report says
                            // the category was processed, not that new data arrived.
                            callBackListener(CarSyncData(navCoUpdatedType = "AIO"))
                        }
                        is ResultEvent.Failure -> {
                            MyMLogger.e(
                                "navcotype:" + "AIO" + " and error:" + data.errorCode + " - " + data.errorLabel
                            )
                            callBackListener(CarSyncData(navCoUpdatedType = "AIO"))
                        }
                    }
                }
            } else {
                callBackListener(CarSyncData(navCoUpdatedType = "AIO"))
            }
        } else {
            callBackListener(CarSyncData(navCoUpdatedType = "AIO"))
        }
    }

    /**
     * Fetch MapCare UseCases
     */
    private fun fetchMapCarNavCo(forceReload: Boolean = false, callBackListener: (CarSyncData) -> Unit = { }) {
        // Mapcare is the only category whose reload returns a list, and the result is delivered
        // through a CallBackListener. This non-suspend function can therefore return before
        // anything is stored.
        val selectedCar = carRepository.getSelectedCar() ?: return
        val currentProtocols = selectedCar.protocolsEligibility ?: return
        if (currentProtocols.contains("mapcare")) {
            val vin = carRepository.getSelectedCarVin()
            if (forceReload || updateNavCoRepository.reloadFromBOCheckMapcare(vin)) {
                carRepository.deleteByCarUpdateInfoDAO("MAPCARE", carRepository.getSelectedCarVin())
                // The anonymous listener captures vin and callBackListener, so its results are
                // always stored and reported for the VIN read at the start of this call.
                carRepository.fetchReloadMapCare(vin, object : CallBackListener<ResultEvent<List<CarUpdateInfoBO>>> {
                    override fun invoke(data: ResultEvent<List<CarUpdateInfoBO>>) {
                        when (data) {
                            is ResultEvent.Success -> {
                                val email = userRepository.getUserEmail()
                                updateNavCoRepository.setDateLastUpdateForCarCheckMapcare(vin)
                                val carUpdateInfoDAO = ConversionBOHelper.onSuccesReloadMapcareUpdateInfo(data.value, vin, email, "MAPCARE")
                                // Each converted entry is inserted separately. An empty list
                                // stores nothing but still records the date and reports mapcare.
                                for (carUpdateInfo in carUpdateInfoDAO) {
                                    carRepository.insertUpdateCarUpdateInfoDAO(carUpdateInfo)
                                }
                                callBackListener(CarSyncData(navCoUpdatedType = "mapcare"))
                            }
                            is ResultEvent.Failure -> {
                                MyMLogger.e(
                                    "navcotype:" + "mapcare" + " and error:" + data.errorCode + " - " + data.errorLabel
                                )
                                callBackListener(CarSyncData(navCoUpdatedType = "mapcare"))
                            }
                        }
                    }

                    // onError only logs. No CarSyncData is sent on this path, so a caller waiting
                    // for a mapcare report gets none.
                    override fun onError(failure: Failure) {
                        MyMLogger.e(
                            "navcotype:" + "mapcare" + " and error:" + failure.errorCode + " - " + failure.errorLabel
                        )
                    }
                })
            } else {
                callBackListener(CarSyncData(navCoUpdatedType = "mapcare"))
            }
        } else {
            callBackListener(CarSyncData(navCoUpdatedType = "mapcare"))
        }
    }

    /**
     * Same steps as the AIO path, written with early returns, but the reload is awaited here. The
     * RCC rows are stored before the NAC software fetch begins.
     */
    private suspend fun fetchRccUpdateNavCo(forceReload: Boolean = false, callBackListener: (CarSyncData) -> Unit = { }) {
        val selectedCar = carRepository.getSelectedCar() ?: return
        val currentProtocols = selectedCar.protocolsEligibility ?: return
        if (!currentProtocols.contains("update_software_rcc")) {
            callBackListener(CarSyncData(navCoUpdatedType = "update_software_rcc"))
            return
        }
        val vin = carRepository.getSelectedCarVin()
        // Goes on only when forceReload is true or reloadFromBOCheckRcc(vin) is true. For example,
        // with forceReload false and the check false, it reports update_software_rcc and returns
        // without deleting anything.
        if (!forceReload && !updateNavCoRepository.reloadFromBOCheckRcc(vin)) {
            callBackListener(CarSyncData(navCoUpdatedType = "update_software_rcc"))
            return
        }
        // Rows are deleted and converted under the tag RCC, while reports use update_software_rcc.
        // The delete tag and the conversion tag must stay identical for the old rows to be
        // replaced.
        carRepository.deleteByCarUpdateInfoDAO("RCC", carRepository.getSelectedCarVin())
        when (val data = carRepository.doReloadRccUpdateInfo(vin)) {
            is ResultEvent.Success -> {
                val email = userRepository.getUserEmail()
                updateNavCoRepository.setDateLastUpdateForCarCheckRcc(vin)
                val carUpdateInfoDAO = ConversionBOHelper.onSuccesReloadUpdateInfoObject(data.value, vin, email, "RCC")
                carRepository.insertUpdateCarUpdateInfoDAO(carUpdateInfoDAO)
                callBackListener(CarSyncData(navCoUpdatedType = "update_software_rcc"))
            }
            is ResultEvent.Failure -> {
                MyMLogger.e(
                    "navcotype:" + "update_software_rcc" + " and error:" + data.errorCode + " - " + data.errorLabel
                )
                callBackListener(CarSyncData(navCoUpdatedType = "update_software_rcc"))
            }
        }
    }

    /**
     * Fetch NacUpdateSoftware UseCases
     */
    private fun fetchNacUpdateSoftwareNavCo(forceReload: Boolean = false, callBackListener: (CarSyncData) -> Unit = { }) {
        // Like mapcare, this reload answers through a CallBackListener, but with a single object
        // that becomes one row.
        val selectedCar = carRepository.getSelectedCar() ?: return
        val currentProtocols = selectedCar.protocolsEligibility ?: return
        if (currentProtocols.contains("update_software_nac")) {
            val vin = carRepository.getSelectedCarVin()
            if (forceReload || updateNavCoRepository.reloadFromBOCheckNacSoft(vin)) {
                // Uses the tag NAC_SOFT, which must match the tag passed to the conversion in the
                // success branch.
                carRepository.deleteByCarUpdateInfoDAO("NAC_SOFT", carRepository.getSelectedCarVin())
                carRepository.doReloadNacSoftInfo(vin, object : CallBackListener<ResultEvent<CarUpdateInfoBO>> {
                    override fun invoke(data: ResultEvent<CarUpdateInfoBO>) {
                        when (data) {
                            is ResultEvent.Success -> {
                                val email = userRepository.getUserEmail()
                                updateNavCoRepository.setDateLastUpdateForCarCheckNacSoft(vin)
                                val carUpdateInfoDAO = ConversionBOHelper.onSuccesReloadUpdateInfoObject(data.value, vin, email, "NAC_SOFT")
                                carRepository.insertUpdateCarUpdateInfoDAO(carUpdateInfoDAO)
                                callBackListener(CarSyncData(navCoUpdatedType = "update_software_nac"))
                            }
                            is ResultEvent.Failure -> {
                                MyMLogger.e(
                                    "navcotype:" + "update_software_nac" + " and error:" + data.errorCode + " - " + data.errorLabel
                                )
                                callBackListener(CarSyncData(navCoUpdatedType = "update_software_nac"))
                            }
                        }
                    }

                    // As with mapcare, a transport error is logged only and never reported through
                    // callBackListener.
                    override fun onError(failure: Failure) {
                        MyMLogger.e(
                            "navcotype:" + "update_software_nac" + " and error:" + failure.errorCode + " - " + failure.errorLabel
                        )
                    }
                })
            } else {
                callBackListener(CarSyncData(navCoUpdatedType = "update_software_nac"))
            }
        } else {
            callBackListener(CarSyncData(navCoUpdatedType = "update_software_nac"))
        }
    }

    /**
     * Fetch NacUpdateCarto UseCases
     */
    private suspend fun fetchNacUpdateCartoNavCo(forceReload: Boolean = false, callBackListener: (CarSyncData) -> Unit = { }) {
        // The NAC map reload is awaited like RCC. Its rows are stored under NAC_MAPS and reported
        // as update_carto_nac.
        val selectedCar = carRepository.getSelectedCar() ?: return
        val currentProtocols = selectedCar.protocolsEligibility ?: return
        if (!currentProtocols.contains("update_carto_nac")) {
            callBackListener(CarSyncData(navCoUpdatedType = "update_carto_nac"))
            return
        }
        val vin = carRepository.getSelectedCarVin()
        if (!forceReload && !updateNavCoRepository.reloadFromBOCheckNacMaps(vin)) {
            callBackListener(CarSyncData(navCoUpdatedType = "update_carto_nac"))
            return
        }
        // The delete reads the VIN from carRepository again instead of using vin. Both reads come
        // from the same call and match unless the selected car changes in between.
        carRepository.deleteByCarUpdateInfoDAO("NAC_MAPS", carRepository.getSelectedCarVin())
        when (val data = carRepository.doReloadNacMapInfo(vin)) {
            is ResultEvent.Success -> {
                val email = userRepository.getUserEmail()
                updateNavCoRepository.setDateLastUpdateForCarCheckNacMap(vin)
                val carUpdateInfoDAO = ConversionBOHelper.onSuccesReloadUpdateInfoObject(data.value, vin, email, "NAC_MAPS")
                carRepository.insertUpdateCarUpdateInfoDAO(carUpdateInfoDAO)
                // Reached only after the new row is inserted, so a listener reacting to
                // update_carto_nac can read the stored maps data.
                callBackListener(CarSyncData(navCoUpdatedType = "update_carto_nac"))
            }
            is ResultEvent.Failure -> {
                MyMLogger.e(
                    "navcotype:" + "update_carto_nac" + " and error:" + data.errorCode + " - " + data.errorLabel
                )
                // The failure path also reports, after the old NAC_MAPS rows were already deleted,
                // so listeners may find no maps row for this VIN.
                callBackListener(CarSyncData(navCoUpdatedType = "update_carto_nac"))
            }
        }
    }
}
