/*
 * Gson TypeToken for PimsResponse<TripImportResult>, which lets ImportTripsHandler deserialize the
 * response without losing its generic argument.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.google.gson.reflect.TypeToken

class ImportTripsResponseType: TypeToken<PimsResponse<TripImportResult>>()
