/*
 * Loads vehicle info for the selected car and spreads it. invoke converts the info with toMMX,
 * stores it in the remote service manager and posts it as a RemoteSuccessEvent on the default
 * EventBus. When no info is found, invoke instead asks the BO user repository for the vehicle by
 * vin. updateUI only returns the stored info, and getContractLev maps the REMOTELEV contract
 * status to an enum, refreshing remote data when the contract is not active.
 */
package com.peldeto.mym.lev.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.RemoteServiceManagerRepository
import com.base.domain.entities.LRRVehicleInformationMYM
import com.peldeto.mym.events.RemoteSuccessEvent
import com.peldeto.mym.lev.domain.model.EnumRemoteLevContract

import de.greenrobot.event.EventBus

import com.peldeto.mym.lev.domain.repository.LevRepository

class LevVehicleInformationUseCase(private val levRepository: LevRepository,
                                   private val mymServiceRepository: MyMServiceRepository,
                                   private val remoteServiceManagerRepository: RemoteServiceManagerRepository,
                                   private val boUserServiceRepository: BOUserServiceRepository) {

    suspend operator fun invoke() {
        val lRRVehicleInformationMYM: LRRVehicleInformationMYM? = levRepository.getLevVehicleInformation(getSelectedCar()?.vin ?: "")
        if (lRRVehicleInformationMYM != null) {
            // toMMX is evaluated twice. setVehicleInfo is skipped when the conversion yields null,
            // but the event below is still posted with that result.
            lRRVehicleInformationMYM.toMMX()?.let {
                remoteServiceManagerRepository.setVehicleInfo(it)
            }
            EventBus.getDefault().post(RemoteSuccessEvent(lRRVehicleInformationMYM.toMMX()))
        } else {
            // The fallback fetch runs only when a selected car with a non-null vin exists;
            // otherwise invoke does nothing.
            getSelectedCar()?.vin?.let {
                boUserServiceRepository.getLevVehicle(it)
            }
        }
    }

    suspend fun updateUI(): LRRVehicleInformationMYM? {
        return levRepository.getLevVehicleInformation(getSelectedCar()?.vin ?: "")
    }

    fun getSelectedCar(): UserCarMYM? {
        return mymServiceRepository.getSelectedCar()
    }

    fun isLevDemoEnabled(): Boolean {
        return levRepository.isLevDemoEnabled()
    }

    fun getContractLev(forceRefresh: Boolean): EnumRemoteLevContract {
        val car = mymServiceRepository.getSelectedCar()
        val userContract: UserContractBOMyM? = levRepository.getUserContract(car?.userEmail
                ?: "", car?.vin ?: "", "REMOTELEV")
        // Status 2 returns ACTIVE at once and skips the refresh below.
        userContract?.status?.let {
            if (it == 2) {
                return EnumRemoteLevContract.ACTIVE
            }
        }

        // A missing contract, a null status or any other value, for example status 1, reaches this
        // refresh with forceRefresh and then returns INACTIVE.
        remoteServiceManagerRepository.refreshData(forceRefresh)
        return EnumRemoteLevContract.INACTIVE
    }
}
