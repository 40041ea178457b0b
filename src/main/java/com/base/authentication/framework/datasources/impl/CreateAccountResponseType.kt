/*
 * Keeps PimsResponse<Unit> as a concrete runtime type for Gson when reading create-account
 * responses.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class CreateAccountResponseType : TypeToken<PimsResponse<Unit>>()
