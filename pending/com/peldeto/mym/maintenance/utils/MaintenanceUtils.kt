package com.peldeto.mym.maintenance.utils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Uses the device default time zone and locale; 0 gives 01/01/1970 in UTC.
 */
fun formatDate(dateInMillis: Long): String {
    return SimpleDateFormat("dd/MM/yyyy").format(Date(dateInMillis))
}
