/*
 * Orders trips by car-info start date in ascending order, and compareValues ranks a null info or
 * date before any non-null date.
 */
package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import kotlin.comparisons.compareValues

class MergeTripsDateComparator: Comparator<TripBOMyM>{
    override fun compare(first: TripBOMyM, second: TripBOMyM): Int {
        return compareValues(first.carInfoStart?.dateInfo, second.carInfoStart?.dateInfo)
    }
}
