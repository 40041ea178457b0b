/*
 * Trip group named by the month and year of its date.
 */
package com.base.domain.entities

import android.content.Context
import android.text.format.DateUtils
import java.util.Date

class MonthGroup(context: Context, date: Date) : TripGroup(date) {

    init {
        // Leaving out the day of the month gives every date in the same month and year the same
        // name, formatted for the context's locale.
        name = DateUtils.formatDateTime(
            context,
            date.time,
            DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_SHOW_YEAR
        )
    }
}
