/*
 * Subclassing TypeToken keeps PimsResponse<TripsCountResponse> as a Type that Gson can use when
 * parsing this reply.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripsCountResponse
import com.google.gson.reflect.TypeToken

internal class CountTripsByDatesResponseType : TypeToken<PimsResponse<TripsCountResponse>>()
