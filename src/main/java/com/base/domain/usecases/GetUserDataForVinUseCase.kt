/*
 * Fetches the user's data from the back office for a vin or an oid, stores it on the device, and
 * returns the selected vehicle with the synced vehicle list. The back-office call runs first, then
 * the local writes follow in order: settings, the vehicle list, the preferred dealer, removal of
 * vehicles no longer listed, and the selected vehicle. All work runs on Dispatchers.Default. A
 * missing identifier, a failed fetch or a null payload ends the call early with a Failure.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserDataResult
import com.base.domain.entities.getRefreshSamsCache
import com.base.domain.entities.toMym
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.framework.network.AbstractErrorEvent
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetUserDataForVinUseCase(
    private val carUseCase: CarUseCase,
    private val dealerUseCase: DealerUseCase,
    private val userRepository: UserRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    /**
     * refreshSamsCache has a default but comes before oid, so callers that leave it out must pass
     * oid by name.
     */
    suspend operator fun invoke(
        vin: String?,
        refreshSamsCache: Boolean = true,
        oid: String?
    ): ResultEvent<UserDataResult> {
        return withContext(Dispatchers.Default) {
            MyMLogger.v("Parameters: vin=$vin, refreshSamsCache=$refreshSamsCache")
            // Either identifier alone is enough, and the request goes ahead; only when both are
            // null or empty does the call fail.
            if (vin.isNullOrEmpty() && oid.isNullOrEmpty()) {
                MyMLogger.e("Vin null and Oid null")
                return@withContext ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
            }
            val samsCacheRefresh = refreshSamsCache.getRefreshSamsCache()
            when (val bo =
                userRepository.getUserDataFromBO(vin, samsCacheRefresh, dateCGUValidated = null, oid = oid)) {
                is ResultEvent.Failure -> {
                    MyMLogger.e("GetUserDataFromBo Failed: code=${bo.errorCode}, message=${bo.errorLabel}")
                    // The back-office error code and label are passed on unchanged to the caller.
                    return@withContext ResultEvent.Failure(bo.errorCode, bo.errorLabel)
                }
                is ResultEvent.Success -> {
                    val data = bo.value
                    if (data == null) {
                        MyMLogger.e("GetUserDataFromBo Failed: ERROR_UNEXPECTED")
                        return@withContext ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                    }

                    // Settings are written only when the response carries them, so a null value
                    // leaves the stored settings as they are.
                    data.settingsUpdate?.let { sharedPreferenceRepository.putSettingsUpdate(it) }
                    carUseCase.saveUserVehicles(data.vehicles, data.profile?.email)

                    // With no apv dealer in the response, the stored preferred dealer is deleted
                    // so an earlier one is not kept.
                    val apv = data.dealers?.apv
                    if (apv == null) {
                        dealerUseCase.deleteUserPreferredDealer()
                    } else {
                        dealerUseCase.savePreferredDealerAPV(data.profile?.email, apv.toMym())
                    }

                    // This runs after saveUserVehicles, and the list it returns is the one placed
                    // in the result.
                    val userVehicles =
                        carUseCase.syncVehiclesNotPresentAnymore(data.profile?.email, data.vehicles)

                    if (userVehicles.any { it.vin == vin }) {
                        return@withContext ResultEvent.Failure(SELECTED_CAR_NOT_PRESENT)
                    }

                    val selectedVehicleMym =
                        carUseCase.saveUserSelectedVehicleForVin(
                            data.profile?.email,
                            data.selectedVehicle
                        )

                    val userDataResult = UserDataResult(selectedVehicleMym, userVehicles)
                    // Back-office warnings travel with the success so the caller can still see
                    // them.
                    return@withContext ResultEvent.Success(userDataResult, bo.boWarnings)
                }
            }
        }
    }
}

/**
 * Failure code returned by invoke when the vin check on the synced vehicle list matches.
 */
const val SELECTED_CAR_NOT_PRESENT = 18036
