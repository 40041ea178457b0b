/*
 * Captures PimsResponse<DeviceActivated> as a runtime Type so Gson can deserialize the generic
 * result.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.DeviceActivated
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class DeviceActivatedResponseType : TypeToken<PimsResponse<DeviceActivated>>()
