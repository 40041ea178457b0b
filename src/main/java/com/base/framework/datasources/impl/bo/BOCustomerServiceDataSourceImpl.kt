/*
 * Sends customer-service requests to a remote API and reports each outcome through a callback
 * rather than a return value. Both operations check connectivity, pass the log-incident URL stored
 * in shared preferences to getRetrofitInstance, and then enqueue a Retrofit call, so results
 * arrive asynchronously. Each response goes through getBOError first, and only when that yields
 * nothing is the body's success payload mapped with toMYM into a Success. Being offline, a missing
 * payload and a transport failure each become a Failure with a fixed code.
 */
package com.base.framework.datasources.impl.bo

import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.boModels.BOCustomerServiceDataSource
import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMYM
import com.base.utils.CallBackListener
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident
import com.peldeto.bouser.mym.rest.mapping.Attachment
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BOCustomerServiceDataSourceImpl(
    private val customerServiceAPI: CustomerServiceAPI,
    private val networkUtils: NetworkUtils,
    private val resourcesDataSource: ResourcesDataSource,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource
) :  BOCustomerServiceDataSource() {

    /**
     * Builds a create-incident call from the incident fields and delivers one ResultEvent to
     * logCallBack: a Success with the mapped IncidentMYM, or a Failure.
     */
    override fun createLogIncident(logIncidentMYM: LogIncidentMYM, logCallBack: CallBackListener<ResultEvent<IncidentMYM>>) {
        if (!networkUtils.isOnline) {
            // When offline, the method stops here with code -1 and makes no network call, and the
            // callback runs synchronously on the caller's thread.
            logCallBack.invoke(ResultEvent.Failure(-1))
        } else {

            val logIncidentUrl = sharedPreferenceDataSource.getLogIncidentURL()
            // This runs before getCreateLogIncidentCall, so the call is created only after the
            // stored URL has been passed in.
            customerServiceAPI.getRetrofitInstance(logIncidentUrl)

            // The arguments are positional, so any change to the API's parameter order must be
            // mirrored here.
            val call = customerServiceAPI.getCreateLogIncidentCall("",
                logIncidentMYM.vin,
                logIncidentMYM.title,
                "",
                logIncidentMYM.lastName,
                "",
                "",
                logIncidentMYM.zipCode,
                logIncidentMYM.city,
                logIncidentMYM.phone,
                "",
                logIncidentMYM.email,
                logIncidentMYM.comment,
                logIncidentMYM.isOpt1,
                logIncidentMYM.isOpt2)
            call.enqueue(object: Callback<BOResponse<CreateLogIncident>> {
                override fun onResponse(call: Call<BOResponse<CreateLogIncident>>, response: Response<BOResponse<CreateLogIncident>>) {
                    // An error derived by getBOError is forwarded unchanged and takes precedence
                    // over the body.
                    val boError = com.base.data.datasources.boModels.getBOError(response)
                    if (boError != null) {
                        logCallBack.invoke(boError)

                    } else {
                        // A response that has no body, or has no success payload, is reported as
                        // Failure(-999).
                        val logResponse = response.body()?.success
                        if (logResponse == null) {
                            logCallBack.invoke(ResultEvent.Failure(-999))
                        } else {
                            logCallBack.invoke(ResultEvent.Success(logResponse.toMYM()))
                        }
                    }
                }

                override fun onFailure(call: Call<BOResponse<CreateLogIncident>>, t: Throwable) {
                    // A transport failure carries the throwable's message alongside -999.
                    logCallBack.invoke(ResultEvent.Failure(-999, t.message))
                }

            })
        }
    }

    /**
     * Uploads one named base64 attachment for incidentId, using the same connectivity, URL and
     * callback steps as createLogIncident.
     */
    override fun uploadAttachment(incidentId: String, name: String, base64: String, callBack: CallBackListener<ResultEvent<AttachmentMYM>>) {
        if (!networkUtils.isOnline) {
            callBack.invoke(ResultEvent.Failure(-1))
        } else {
            val logIncidentUrl = sharedPreferenceDataSource.getLogIncidentURL()
            customerServiceAPI.getRetrofitInstance(logIncidentUrl)
            val call = customerServiceAPI.getUploadLogIncidentCall(incidentId, name, base64)
            call.enqueue(object: Callback<BOResponse<Attachment>> {
                override fun onResponse(call: Call<BOResponse<Attachment>>, response: Response<BOResponse<Attachment>>) {
                    when {
                        // HTTP 413 (Payload Too Large) is checked before getBOError and is
                        // reported with the status code itself, so an oversized body yields
                        // Failure(413).
                        response.code() == 413 -> callBack.invoke(ResultEvent.Failure(response.code()))
                        else -> {
                            val boError = com.base.data.datasources.boModels.getBOError(response)
                            if (boError != null) {
                                callBack.invoke(boError)

                            } else {
                                // As with incidents, a missing body or success payload gives
                                // Failure(-999), and otherwise the Attachment is mapped with
                                // toMYM.
                                val attachResponse = response.body()?.success
                                if (attachResponse == null) {
                                    callBack.invoke(ResultEvent.Failure(-999))
                                } else {
                                    callBack.invoke(ResultEvent.Success(attachResponse.toMYM()))
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BOResponse<Attachment>>, t: Throwable) {
                    callBack.invoke(ResultEvent.Failure(-999, t.message))
                }

            })
        }
    }
}
