/*
 * Base for back-office customer-service calls: create a logged incident, and upload a base64
 * attachment to an incident by its id. Each reports through a CallBackListener carrying a
 * ResultEvent.
 */
package com.base.data.datasources.boModels

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

abstract class BOCustomerServiceDataSource : BOBaseDataSource() {
    abstract fun createLogIncident(logIncidentMYM: LogIncidentMYM, logCallBack: CallBackListener<ResultEvent<IncidentMYM>>)
    abstract fun uploadAttachment(incidentId: String, name: String, base64: String, callBack: CallBackListener<ResultEvent<AttachmentMYM>>)
}
