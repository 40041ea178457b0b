/*
 * Captures PimsResponse<AccountLocked> as a runtime Type so Gson can deserialize the generic
 * result.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.models.AccountLocked
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.google.gson.reflect.TypeToken

class AccountLockedResponseType : TypeToken<PimsResponse<AccountLocked>>()
