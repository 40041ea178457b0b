/*
 * Loads and stores maintenance operations for the first appointment step, filling in the user's
 * email and the selected car's VIN from the local database sources before each call reaches
 * BODealerDataSource. Results of the two reload methods arrive through the caller's callback, not
 * as return values. The VIN is read afresh on every call, so changing the selected car changes
 * what later calls target.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep1Repository

class DealerAppointmentStep1RepositoryImpl(
    private val boDealerDataSource: BODealerDataSource,
    private val dbCarDataSource: DBCarDataSource,
    private val dbUserDataSource: DBUserDataSource
): DealerAppointmentStep1Repository {

    override fun reloadOperationsForMaintenanceStep(
        dealerSitegeo: String,
        maintenanceStepBO: MaintenanceStepBO?,
        callback: CallBackListener<List<OperationBO>>
    ) {
        // maintenanceStepBO may be null and is forwarded as is; only the VIN is added here, and no
        // user email is sent on this path.
        boDealerDataSource.getOperationForMaintenance(
            dealerSitegeo,
            dbCarDataSource.getSelectedCarVin(),
            maintenanceStepBO,
            callback
        )
    }

    /**
     * Suspends only as long as the data source's reloadOperations does; store is passed through
     * untouched, and its effect is decided by the data source.
     */
    override suspend fun reloadOperations(
        store: Boolean,
        dealerSitegeo: String,
        callback: CallBackListener<List<OperationBO>>
    ) {
        boDealerDataSource.reloadOperations(
            dbUserDataSource.getUserEmail(),
            store,
            dealerSitegeo,
            dbCarDataSource.getSelectedCarVin(),
            callback
        )
    }

    /**
     * Writes against the current user and selected car as read at call time; nothing is returned
     * and no callback reports the outcome.
     */
    override fun insertForPackagesOrInterventions(operationBOs: List<OperationBO>) {
        boDealerDataSource.insertForPackagesOrInterventions(
            dbUserDataSource.getUserEmail(),
            dbCarDataSource.getSelectedCarVin(),
            operationBOs
        )
    }
}
