/*
 * Builds the list of contracts for one vehicle and resolves connected-service settings for it.
 * Both operations start from the selected car's VIN, read from the car repository. getContracts
 * asks the contract repository for the user's contracts, turns each non-null entry of every
 * category into a UserContractMergeBO, sets its type from the category and collects them in one
 * ordered list. It can also add two demo contracts. By default it then overwrites the stored
 * contracts for that VIN before returning the list.
 */
package com.base.domain.usecases

import com.base.data.datasources.boModels.toUserContractMergeBO
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.UserRepository
import com.base.framework.network.AbstractErrorEvent
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.logger.MyMLogger

/**
 * Holds no state of its own, so every call reads the user email, the VIN and the contracts fresh
 * from the injected repositories.
 */
class ContractUseCase (
    private val carRepository: CarRepository,
    private val settingsRepository: SettingsRepository,
    private val contractRepository: ContractRepository,
    private val userRepository: UserRepository,
) {

    /**
     * Maps a numeric service type to a fixed service id and looks that service up for the selected
     * VIN. For example, 4 queries "navcozar". Null or any value outside 1 to 7 returns null, but
     * the VIN is still read first.
     */
    suspend fun getServiceByIDAndVIN(typeService : Int?) : ServicesConnectedBO? {
        val vin = carRepository.getSelectedCarVin()
        return when(typeService) {
            1 ->
                settingsRepository.getServiceByIDAndVIN("navco", vin)
            2 ->
                settingsRepository.getServiceByIDAndVIN("zar", vin)
            3 ->
                settingsRepository.getServiceByIDAndVIN("tmts", vin)
            4 ->
                settingsRepository.getServiceByIDAndVIN("navcozar", vin)
            6 ->
                settingsRepository.getServiceByIDAndVIN("dimbo", vin)
            // Type 5 is the only case that passes a third argument, false, to the settings lookup.
            5 ->
                settingsRepository.getServiceByIDAndVIN(
                    "remotelev_", vin, false
                )
            7 ->
                settingsRepository.getServiceByIDAndVIN("raccess", vin)
            else -> null
        }
    }

    /**
     * The defaults refresh the remote cache flag with 1, write the result to the database and use
     * the selected car's VIN. The returned list keeps this category order: bta, services, nac,
     * club, flexiLease, remoteLev, raccess, the demo contracts, tmts, then dscp.
     */
    suspend fun getContracts(
        refreshSamsCache: Int = 1,
        isContractDBUpdate: Boolean = true,
        selectedVin: String = ""
    ): ResultEvent<List<UserContractMergeBO>> {
        MyMLogger.v("Parameters: refreshSamsCache=$refreshSamsCache, isContractDBUpdate=$isContractDBUpdate, selectedVin=$selectedVin")
        val userMail = userRepository.getUserEmail()
        // An empty selectedVin falls back to the selected car. A caller passing "ABC" gets
        // contracts for "ABC", while "" uses whatever car is currently selected.
        val vin = selectedVin.ifEmpty { carRepository.getSelectedCarVin() }
        return when (val call = contractRepository.getUserContracts(vin, refreshSamsCache)) {
            is ResultEvent.Failure -> {
                MyMLogger.e("GetUserContracts failed: code=${call.errorCode}, message=${call.errorLabel}")
                // Repository failures are passed on with the same code and label, and nothing is
                // written to the database.
                ResultEvent.Failure(call.errorCode, call.errorLabel)
            }

            is ResultEvent.Success -> {
                MyMLogger.v("GetUserContracts success")
                // The null branch of this let reaches the run block below, so a success with no
                // value is reported as an unexpected error.
                call.value?.let {
                    val contracts = mutableListOf<UserContractMergeBO>()
                    val bta = it.bta
                    MyMLogger.v("Has BTA Contract : ${!bta.isNullOrEmpty()}")
                    val servicesV2 = it.services
                    MyMLogger.v("Has Services Contract : ${!servicesV2.isNullOrEmpty()}")
                    val nac = it.nac
                    MyMLogger.v("Has NAC Contract : ${!nac.isNullOrEmpty()}")
                    val club = it.club
                    MyMLogger.v("Has Club Contract : ${!club.isNullOrEmpty()}")
                    val flexiLease = it.flexiLease
                    MyMLogger.v("Has FlexiLease Contract : ${!flexiLease.isNullOrEmpty()}")
                    val remoteLev = it.remoteLev
                    MyMLogger.v("Has RemoteLev Contract : ${!remoteLev.isNullOrEmpty()}")
                    val tmts = it.tmts
                    MyMLogger.v("Has TMTS Contract : ${!tmts.isNullOrEmpty()}")
                    val dscp = it.dscp
                    MyMLogger.v("Has DSCP Contract : ${!dscp.isNullOrEmpty()}")

                    if (!bta.isNullOrEmpty()) {
                        bta.forEach {
                            // Only BTA entries with a non-empty code are converted. Null entries
                            // and entries with a null or empty code are dropped.
                            if (!it?.code.isNullOrEmpty()) {
                                it?.toUserContractMergeBO(
                                    vin,
                                    userMail
                                )?.apply {
                                    type = "bta"
                                    contracts.add(this)
                                }
                            }
                        }
                    }
                    if (!servicesV2.isNullOrEmpty()) {
                        servicesV2.forEach {
                            it?.toUserContractMergeBO(
                                vin,
                                userMail
                            )?.apply {
                                type = "services"
                                contracts.add(this)
                            }
                        }
                    }
                    if (!nac.isNullOrEmpty()) {
                        MyMLogger.v("Has NAC Contract")
                        nac.forEach {
                            it?.toUserContractMergeBO(
                                vin,
                                userMail
                            )?.apply {
                                // Inside apply, it is still the NAC entry, so the type always
                                // comes from the entry itself. When the type is "DIMBO", a second
                                // conversion of the same entry is built, and that object is the
                                // one added. In both branches, one object is added per entry.
                                if (it.type == "DIMBO") {
                                    it.toUserContractMergeBO(
                                        vin,
                                        userMail
                                    )?.apply {
                                        type = it.type
                                        contracts.add(this)
                                    }
                                } else {
                                    type = it.type
                                    contracts.add(this)
                                }
                            }
                        }
                    }
                    if (!club.isNullOrEmpty()) {
                        club.forEach {
                            it?.toUserContractMergeBO(vin, userMail)?.apply {
                                type = "club"
                                contracts.add(this)
                            }
                        }
                    }
                    if (!flexiLease.isNullOrEmpty()) {
                        flexiLease.forEach {
                            it?.toUserContractMergeBO(vin, userMail)?.apply {
                                type = "MOBILITY_PASS_V1"
                                contracts.add(this)
                            }
                        }
                    }
                    if (!remoteLev.isNullOrEmpty()) {
                        remoteLev.forEach {
                            // Contracts with status 0 are skipped
                            if (it != null && it.status != 0) {
                                it.toUserContractMergeBO(vin, userMail)?.apply {
                                    type = "REMOTELEV"
                                    associationID = it.associationId
                                    listFDS = it.fds
                                    contracts.add(this)
                                }
                            }
                        }
                    }
                    it.raccess?.let { raccess ->
                        if (raccess.isNotEmpty()) {
                            raccess.forEach {
                                // Raccess entries follow the same rule as remoteLev: null entries
                                // and entries with status 0 are skipped, and the association id
                                // and FDS list are copied.
                                if (it != null && it.status != 0) {
                                    it.toUserContractMergeBO(vin, userMail)?.apply {
                                        type = "RACCESS"
                                        associationID = it.associationId
                                        listFDS = it.fds
                                        contracts.add(this)
                                    }
                                }
                            }
                        }
                    }
                    // Demo contracts for cars eligible to the remote demo
                    carRepository.getSelectedCar()?.apply {
                        // For eligible cars, one REMOTELEV and one RACCESS contract are added with
                        // status 2 and the VIN as association id. This happens even when the
                        // server returned no contracts, and the code does not check whether real
                        // contracts of those types are already in the list.
                        if (this.isRemoteDemoEligible()) {
                            MyMLogger.d("Add Remote Lev Demo Contract")
                            val contract = UserContractMergeBO().apply {
                                userEmail = userMail
                                this.vin = vin
                                status = 2
                                associationID = vin
                                type = "REMOTELEV"
                            }
                            contracts.add(contract)
                            MyMLogger.d("Add Remote Access Demo Contract")
                            val accessContract = UserContractMergeBO().apply {
                                userEmail = userMail
                                this.vin = vin
                                status = 2
                                associationID = vin
                                type = "RACCESS"
                            }
                            contracts.add(accessContract)
                        }
                    }
                    tmts?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                it?.toUserContractMergeBO(vin, userMail)?.apply {
                                    type = "TMTS"
                                    contracts.add(this)
                                }
                            }
                        }
                    }
                    dscp?.let {
                        if (it.isNotEmpty()) {
                            it.forEach {
                                it?.toUserContractMergeBO(vin, userMail)?.apply {
                                    type = "dscp"
                                    contracts.add(this)
                                }
                            }
                        }
                    }
                    // The stored contracts for this VIN are deleted before the new list is
                    // inserted, so the database ends up matching this response. An empty list
                    // leaves no stored contracts for the VIN. Demo contracts are stored too.
                    if (isContractDBUpdate) {
                        contractRepository.deleteByUserAndVIN(vin)
                        contractRepository.insertOrUpdate(contracts)
                        MyMLogger.i("Contract inserted in DB : VIN : $vin, contract type : " + contracts.map { it.type }.joinToString("-"))
                    }
                    // The same list is returned whether or not it was written to the database.
                    ResultEvent.Success(contracts)
                } ?: kotlin.run {
                    MyMLogger.e("GetUserContracts failed: ERROR_UNEXPECTED")
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                }
            }
        }
    }
}
