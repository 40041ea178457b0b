/*
 * Holds PimsResponse<TripResult> as a runtime Type, so Gson can parse a reply that carries a
 * TripResult.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripResult
import com.google.gson.reflect.TypeToken

internal class EarliestTripResponseType : TypeToken<PimsResponse<TripResult>>()
