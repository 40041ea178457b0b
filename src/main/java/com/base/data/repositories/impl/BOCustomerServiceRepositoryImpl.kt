/*
 * Forwards customer-service requests to the BO data source: creating an incident log and uploading
 * an attachment. Neither method returns a value, so results reach the caller only through the
 * CallBackListener it passes in, wrapped in a ResultEvent.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.boModels.BOCustomerServiceDataSource
import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CustomerServiceRepository
import com.base.utils.CallBackListener

class BOCustomerServiceRepositoryImpl(
    private val boCustomerServiceDataSource: BOCustomerServiceDataSource,
) : CustomerServiceRepository {

    override fun createLogIncident(
        logIncidentMYM: LogIncidentMYM,
        logCallBack: CallBackListener<ResultEvent<IncidentMYM>>,
    ) {
        boCustomerServiceDataSource.createLogIncident(logIncidentMYM, logCallBack)
    }

    override fun uploadAttachment(
        incidentId: String,
        name: String,
        base64: String,
        callBack: CallBackListener<ResultEvent<AttachmentMYM>>,
    ) {
        // No encoding or validation happens here; incidentId, name and base64 go to the data
        // source exactly as given.
        boCustomerServiceDataSource.uploadAttachment(incidentId, name, base64, callBack)
    }
}
