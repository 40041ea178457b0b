/*
 * Builds the average-consumption statistics result: the parent constructor runs first with the
 * range and periodicity, then the type and unit fields are set.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.utilities.UnitService;

import java.util.Date;

/**
 * Chart of the trips' average consumption, in the current consumption unit.
 */
public class ConsumptionStatsResult extends StatsResult {

	public ConsumptionStatsResult(final Context context, final Date startDate, final Date endDate, final EnumStatPeriodicity periodicity) {
		super(context, startDate, endDate, periodicity);
		type = StatTypeData.AVERAGE_CONSUMPTION;
		// The unit is read once, when the object is built.
		unit = UnitService.getInstance(context).getAverageConsumptionUnit();
	}
}
