package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripResult
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps the generic arguments at runtime despite erasure.
 */
class EarliestTripResponseType: TypeToken<PimsResponse<TripResult>>()
