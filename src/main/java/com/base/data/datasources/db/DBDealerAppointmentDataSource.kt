/*
 * Contract for looking up a stored dealer by appointment id, with a nullable result.
 */
package com.base.data.datasources.db

import com.peldeto.bouser.mym.bo.DealerAppointmentBO

interface DBDealerAppointmentDataSource {
    suspend fun getDealerByAppointmentId(appointmentId: String): DealerAppointmentBO?
}
