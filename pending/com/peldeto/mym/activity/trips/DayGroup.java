/*
 * Builds a trip group for one date whose display name is Today, Yesterday, or a localized date
 * with weekday and abbreviated month.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.text.format.DateUtils;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;

import java.util.Date;

class DayGroup extends TripGroup {

    public DayGroup(Context pContext, Date date) {
        super(date);

        if (DateUtils.isToday(date.getTime())) {
            name = pContext.getString(R.string.Common_Today);
        }
        else if (CalendarUtils.getInstance().isYesterday(date)) {
            name = pContext.getString(R.string.Common_Yesterday);
        }
        else {
            // Only dates before yesterday or after today reach here, and FORMAT_ABBREV_MONTH
            // shortens the month name.
            name = DateUtils.formatDateTime(pContext, date.getTime(),
                    DateUtils.FORMAT_SHOW_DATE |
                    DateUtils.FORMAT_SHOW_WEEKDAY |
                    DateUtils.FORMAT_ABBREV_MONTH);
        }
    }

}
