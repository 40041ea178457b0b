/*
 * Gson TypeToken for PimsResponse<TripListResponse>, which ListTripsHandler uses so the nested
 * trip list deserializes with its type.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripListResponse
import com.google.gson.reflect.TypeToken

class ListTripsResponseType: TypeToken<PimsResponse<TripListResponse>>()
