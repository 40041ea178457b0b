/*
 * Captures PimsResponse<Unit> as a runtime Type so Gson keeps the generic argument.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class AuthentSuccessResponseType : TypeToken<PimsResponse<Unit>>()
