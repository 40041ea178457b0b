/*
 * Keeps the full generic type of a merge reply so Gson can parse its possibly null trip payload.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.google.gson.reflect.TypeToken

class MergeTripsResponseType : TypeToken<PimsResponse<TdTrip?>>()
