/*
 * Handles a trip subscription's replies. Success confirms the subscription, a result status
 * delivers a trip update to the data source's trip observable, and an error goes to both the
 * listener and that observable.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripSubscribeResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsResult
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.peldeto.logger.MyMLogger

internal class SubscribeTripCallback(private val callback: CallBackListener<Unit>?,
                                    private val impl: PIMSTripNDriveDataSourceImpl)
    : (Map<String, Any>) -> Unit {

    override fun invoke(response: Map<String, Any>) {
        val result = Gson().fromJson((Gson().toJson(response)), SubscribeTripResponseType().type) as PimsResponse<TripSubscribeResult>
        if(result.status.isPimsSuccess()){
            callback?.invoke(Unit)
        } else if (result.status.isPimsResult()) {
            MyMLogger.i(" Receiving trip result status ${result.status.isPimsResult()}")
            // The result body must be present here. Its type is passed into the conversion along
            // with the categories, and a result without a trip posts nothing.
            result.result!!.trip?.let {
                impl.getTripObservable().postValue(it.toTripBOMyM(impl.getCategories(), result.result!!.type))
            }
        } else {
            // A failing status with no error object reaches neither the listener nor the
            // observable.
            result.error?.let { error ->
                callback?.onError(Failure(error.code, error.label))
                impl.getTripObservable().postError(Failure(error.code, error.label))
            }
        }
    }
}
