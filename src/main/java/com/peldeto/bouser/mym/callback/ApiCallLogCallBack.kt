/*
 * Contract for handing an ApiCall record to whatever saves it as a log entry.
 */
package com.peldeto.bouser.mym.callback

import com.peldeto.bouser.mym.bo.ApiCall

interface ApiCallLogCallBack {
    fun saveApiLogCall(apiCall: ApiCall)
}
