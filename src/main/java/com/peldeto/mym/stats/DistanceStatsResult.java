/*
 * Builds the distance statistics result: the parent constructor takes the range and periodicity,
 * then this sets the type and unit.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.utilities.UnitService;

import java.util.Date;

/**
 * Chart of the trips' distance, in the current distance unit.
 */
public class DistanceStatsResult extends StatsResult {

	public DistanceStatsResult(final Context context, final Date startDate, final Date endDate, final EnumStatPeriodicity periodicity) {
		super(context, startDate, endDate, periodicity);
		type = StatTypeData.DISTANCE;
		// The unit is read once, at construction.
		unit = UnitService.getInstance(context).getDistanceUnit();
	}
}
