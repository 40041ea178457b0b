/*
 * Implements LevRepository by handing each call to one of three sources. Vehicle info reads and
 * writes switch between the demo and remote sources on the demo flag. Refresh and
 * next-precondition queries go only to the remote source, and vin deletion and database clearing
 * go only to the demo source. Contract lookups go to the service source, and their result is
 * mapped with toMyM.
 */
package com.peldeto.mym.lev.data.repository.impl

import com.base.data.datasources.MyMServiceDataSource
import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.toMyM
import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource

import com.peldeto.mym.lev.domain.repository.LevRepository

/**
 * Routes reads and writes to the demo or the remote source. The demo flag is checked on every
 * call, so a change to it applies to the next call.
 */
class LevRepositoryImpl(private val levDemoManagerDataSource: LevDemoManagerDataSource,
                        private val levRemoteServiceManagerDataSource: LevRemoteServiceManagerDataSource,
                        private val mymServiceDataSource: MyMServiceDataSource,
                        private val sharedPreferenceRepository: SharedPreferenceRepository) : LevRepository {
    /**
     * Exactly one source receives the write; the other is left unchanged.
     */
    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        if (levDemoManagerDataSource.isLevDemoEnabled())
            levDemoManagerDataSource.saveLevVehicleInformation(levVehicleInformation)
        else
            levRemoteServiceManagerDataSource.saveLevVehicleInformation(levVehicleInformation)
    }

    /**
     * With demo off, the vin argument is not forwarded, because the remote source's getter takes
     * no parameters.
     */
    override suspend fun getLevVehicleInformation(vin: String): LRRVehicleInformationMYM? {
        return if (levDemoManagerDataSource.isLevDemoEnabled())
            levDemoManagerDataSource.getLevVehicleInformation(vin)
        else
            levRemoteServiceManagerDataSource.getLevVehicleInformation()
    }

    /**
     * The demo flag is not consulted, so a refresh reaches the remote source even in demo mode;
     * the callback receives that source's ResultEvent.
     */
    override fun refreshData(force: Boolean, callback: (result: ResultEvent<LRRVehicleInformationMYM>) -> Unit) {
        levRemoteServiceManagerDataSource.refreshData(force, callback)
    }

    /**
     * Only the demo source is affected, whatever the demo flag says.
     */
    override fun deleteVin(vin: String) {
        levDemoManagerDataSource.deleteVin(vin)
    }

    /**
     * Like deleteVin, this always targets the demo source, regardless of the flag.
     */
    override fun cleanDatabase() {
        levDemoManagerDataSource.cleanDatabase()
    }

    /**
     * Returns null when the service source finds no contract, since the safe call then skips
     * toMyM.
     */
    override fun getUserContract(userEmail: String, vin: String, userContractType: String): UserContractBOMyM? {
        return mymServiceDataSource.getUserContract(userEmail, vin, userContractType)?.toMyM()
    }

    override fun isLevDemoEnabled(): Boolean {
        return levDemoManagerDataSource.isLevDemoEnabled()
    }

    /**
     * The precondition string comes only from the remote source, even in demo mode.
     */
    override fun getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM: LRRPrecondInformationMYM?): String {
        return levRemoteServiceManagerDataSource.getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM)
    }
}
