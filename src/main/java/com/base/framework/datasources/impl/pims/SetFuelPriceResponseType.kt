/*
 * Type token that lets Gson parse a fuel price reply whose payload is not used.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class SetFuelPriceResponseType: TypeToken<PimsResponse<Unit>>()
