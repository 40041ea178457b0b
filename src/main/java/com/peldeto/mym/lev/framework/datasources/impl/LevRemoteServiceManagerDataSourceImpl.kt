/*
 * Bridges the LEV data source contract to the RemoteServiceManager, converting between the app's
 * MYM models and the library's models with toMMX and toMym. Saves and reads go straight to the
 * vehicle information the manager holds. refreshData subscribes a one-shot listener on the bus and
 * then asks the manager to refresh, and the first success or failure event that arrives ends the
 * subscription and answers the callback.
 */
package com.peldeto.mym.lev.framework.datasources.impl

import android.content.Context
import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.peldeto.mym.events.RemoteFailureEvent
import com.peldeto.mym.events.RemoteSuccessEvent
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource
import com.peldeto.mym.lev.RemoteServiceManager
import de.greenrobot.event.EventBus
import java.util.Date

/**
 * The selected car's LEV information held by the remote service manager. A refresh answers with
 * the next success or failure event the manager posts on the bus.
 */
class LevRemoteServiceManagerDataSourceImpl(
    private val context: Context,
    private val bus: EventBus
) : LevRemoteServiceManagerDataSource {

    /**
     * Looked up on every access rather than stored, so each call uses whatever instance
     * getInstance returns at that moment.
     */
    private val remoteServiceManager: RemoteServiceManager
        get() = RemoteServiceManager.getInstance(context)

    override fun saveLevVehicleInformation(levVehicleInformation: LRRVehicleInformationMYM) {
        remoteServiceManager.setVehicleInfo(levVehicleInformation.toMMX())
    }

    override suspend fun getLevVehicleInformation(): LRRVehicleInformationMYM? =
        remoteServiceManager.vehicleInfo?.toMym()

    override fun refreshData(force: Boolean, callback: (result: ResultEvent<LRRVehicleInformationMYM>) -> Unit) {
        // The listener is registered before the refresh starts, so an event posted during the
        // refresh call itself is not missed.
        bus.register(object {
            fun onEvent(event: RemoteSuccessEvent) {
                // Unregistering before the callback runs means this listener answers at most once.
                bus.unregister(this)
                callback(ResultEvent.Success(event.lrrVehiculeInformation.toMym()))
            }

            fun onEvent(event: RemoteFailureEvent) {
                bus.unregister(this)
                // The event's description is not passed on; only the code and the message reach
                // the callback.
                callback(ResultEvent.Failure(event.code, event.message))
            }
        })
        remoteServiceManager.refreshData(context, force)
    }

    /** No next preconditioning (no information or no program) gives an empty text. */
    override fun getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM: LRRPrecondInformationMYM?): String =
        RemoteServiceManager.getNextPrecondFromPrecondInfo(context, lRRPrecondInformationMYM?.toMMX(), Date()).orEmpty()
}
