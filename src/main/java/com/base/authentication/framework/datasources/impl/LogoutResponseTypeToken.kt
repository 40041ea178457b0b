/*
 * Captures PimsResponse<Unit> as a runtime Type for the logout response handler.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class LogoutResponseTypeToken : TypeToken<PimsResponse<Unit>>()
