/*
 * Loads alerts from the database on the IO dispatcher and hands the resulting list to the optional
 * callback on the caller's context.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.AlertBOMYM
import com.base.utils.CallBackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runGetBTAAlertsFromDB(
    callback: CallBackListener<List<AlertBOMYM>>?,
    impl: BTATripsRepositoryImpl,
) {
    val alerts = withContext(Dispatchers.IO) { getBTAAlertsFromDBOnIo(impl) }
    // A null callback discards the loaded list, and a failed load throws before this line runs.
    callback?.invoke(alerts)
}
