/*
 * Builds the fuel-cost statistics result: after the parent constructor, the type is set and the
 * unit is the price unit.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.peldeto.mym.utilities.UnitService;

import java.util.Date;

/**
 * Chart of the trips' fuel cost, in the current currency.
 */
public class FuelCostStatsResult extends StatsResult {

	public FuelCostStatsResult(final Context context, final Date startDate, final Date endDate, final EnumStatPeriodicity periodicity) {
		super(context, startDate, endDate, periodicity);
		type = StatTypeData.FUEL_COST;
		// The price unit is read once, when the object is built.
		unit = UnitService.getInstance(context).getPriceUnit();
	}
}
