/*
 * Captures PimsResponse<StrongAuthActivation> as a runtime Type so Gson can fill the generic
 * result field.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.StrongAuthActivation
import com.google.gson.reflect.TypeToken

class StrongAuthActivationResponseType : TypeToken<PimsResponse<StrongAuthActivation>>()
