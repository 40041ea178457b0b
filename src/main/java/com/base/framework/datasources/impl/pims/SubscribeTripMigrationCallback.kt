/*
 * Handles trip migration subscription replies. Success confirms the subscription, a result status
 * carries a migration state that the data source checks before posting it to its migration
 * observable, and errors go only to the listener.
 */
package com.base.framework.datasources.impl.pims

import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TripNotificationEvent
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsResult
import com.base.utils.isPimsSuccess
import com.google.gson.Gson

internal class SubscribeTripMigrationCallback(private val callback: CallBackListener<Unit>?,
                                             private val impl: PIMSTripNDriveDataSourceImpl)
    : (Map<String, Any>) -> Unit {

    override fun invoke(response: Map<String, Any>) {
        val result = Gson().fromJson((Gson().toJson(response)), SubscribeTripMigrationResponseType().type) as PimsResponse<TripNotificationEvent>
        if(result.status.isPimsSuccess()){
            callback?.invoke(Unit)
        } else if (result.status.isPimsResult()) {
            val migrationState = result.result!!.migrationState
            // States rejected by isValidMigrationEvent are dropped, so observers only see states
            // the data source accepts.
            if (impl.isValidMigrationEvent(migrationState))
                impl.getTripMigrationEventObservable().postValue(migrationState)
        } else {
            // Unlike the trip and connection callbacks, this one posts no error to an observable.
            result.error?.let { error ->
                callback?.onError(Failure(error.code, error.label))
            }
        }
    }
}
