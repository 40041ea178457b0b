/*
 * Files logged incidents and uploads attachments by incident id, and each reports a ResultEvent
 * through a callback.
 */
package com.base.domain.repository

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener

interface CustomerServiceRepository {
    fun createLogIncident(logIncidentMYM: LogIncidentMYM, logCallBack: CallBackListener<ResultEvent<IncidentMYM>>,)
    /**
     * The file arrives as a Base64 string together with its name.
     */
    fun uploadAttachment(incidentId: String, name: String, base64: String, callBack: CallBackListener<ResultEvent<AttachmentMYM>>,)
}
