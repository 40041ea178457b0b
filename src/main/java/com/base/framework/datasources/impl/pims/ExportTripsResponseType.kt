/*
 * Captures PimsResponse<TripExport> as a runtime Type, so Gson can deserialize export replies.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripExport
import com.google.gson.reflect.TypeToken

internal class ExportTripsResponseType : TypeToken<PimsResponse<TripExport>>()
