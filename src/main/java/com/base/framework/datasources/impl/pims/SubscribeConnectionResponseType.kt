/*
 * Type token used to parse connection subscription replies, whose connection payload may be
 * absent.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.google.gson.reflect.TypeToken

class SubscribeConnectionResponseType : TypeToken<PimsResponse<TnDConnection?>>()
