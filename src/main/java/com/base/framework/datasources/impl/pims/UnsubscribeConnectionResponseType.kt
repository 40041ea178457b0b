/*
 * Type token for connection unsubscribe replies, which carry no usable payload.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class UnsubscribeConnectionResponseType: TypeToken<PimsResponse<Unit?>>()
