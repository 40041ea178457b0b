package com.peldeto.mym.maintenance.utils

import android.content.Context
import com.peldeto.bouser.mym.impl.service.BOUserService
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Uses the device default time zone and locale; 0 gives 01/01/1970 in UTC.
 */
fun formatDate(dateInMillis: Long): String {
    return SimpleDateFormat("dd/MM/yyyy").format(Date(dateInMillis))
}

/**
 * Maintenance screens ask for the next back-office read to skip the cache (after an edit, a refresh
 * or a car change): the flag is BOUserService's, which consumes it on its next request.
 */
object MaintenanceUtils : KoinComponent {

    @JvmStatic
    fun setForceReload(forceReload: Boolean) {
        BOUserService.getInstance(get<Context>()).setForceReload(forceReload)
    }
}
