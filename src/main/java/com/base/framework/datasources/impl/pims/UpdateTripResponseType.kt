/*
 * Gives Gson the generic type PimsResponse of TdTrip, so trip update answers parse with a typed
 * result.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.google.gson.reflect.TypeToken

class UpdateTripResponseType : TypeToken<PimsResponse<TdTrip>>()
