/*
 * Handles replies on a connection subscription, where one callback covers three cases. A success
 * status only confirms the subscription to the listener. A result status carries a connection that
 * is posted to the data source's connection observable, and its privacy status, when present, is
 * posted to a second observable. Any other status is an error sent to the listener and to both
 * observables.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.SubError
import com.base.utils.isPimsResult
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class SubscribeConnectionCallback(private val callback: CallBackListener<Unit>?,
                                          private val impl: PIMSTripNDriveDataSourceImpl)
    : (Map<String, Any>) -> Unit {

    override fun invoke(response: Map<String, Any>) {
        val result = Gson().fromJson(
            (Gson().toJson(response)), SubscribeConnectionResponseType().type)
                as PimsResponse<TnDConnection>
        if (result.status.isPimsSuccess()){
            callback?.invoke(Unit)
        } else if (result.status.isPimsResult()) {
            val connection = result.result
            impl.getConnectionObservable().postValue(connection)
            // A null privacy status posts nothing, so that observable keeps whatever it last held.
            connection.getPrivacyStatus()?.let { impl.getPrivacyStatusObservable().postValue(it) }
        } else {
            result.error?.let { error ->
                callback?.onError(Failure(error.code, error.label,null, SubError(error.subCode?.code, error.subCode?.label)))
                impl.getConnectionObservable().postError(
                    Failure(error.code, error.label,null, SubError(error.subCode?.code, error.subCode?.label)))
                impl.getPrivacyStatusObservable().postError(
                    Failure(error.code, error.label,null, SubError(error.subCode?.code, error.subCode?.label)))
            }

        }
    }
}
