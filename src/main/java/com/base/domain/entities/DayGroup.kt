/*
 * Names a trip group by its date, using localized words for today and yesterday and a formatted
 * date for anything else.
 */
package com.base.domain.entities

import android.content.Context
import android.text.format.DateUtils
import com.base.utils.isYesterday
import com.peldeto.mym.R
import java.util.Date

class DayGroup(context: Context, date: Date) : TripGroup(date) {
    init {
        // Today is checked first, and the fallback shows weekday, date and abbreviated month.
        name =
                if (DateUtils.isToday(date.time)) context.getString(R.string.Common_Today)
                else if (isYesterday(date)) context.getString(R.string.Common_Yesterday)
                else DateUtils.formatDateTime(context, date.time,
                        DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
    }
}
