package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripListResponse
import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the nested generic type readable by Gson at runtime.
 */
class ListTripsResponseType: TypeToken<PimsResponse<TripListResponse>>()
