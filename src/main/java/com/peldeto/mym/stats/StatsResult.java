/*
 * Carries one set of statistics: x labels and y values, summary figures for the period and for the
 * previous period, the date range and periodicity, and display text. An instance starts with empty
 * lists and zero figures and is filled through setters. Getters then serve display: the formatted
 * getters return plain float text, and several text members are uppercased through UIUtils using
 * the stored context. getValueFormatter returns null here, and subclasses set type and unit.
 */
package com.peldeto.mym.stats;

import android.content.Context;
import android.text.TextUtils;

import com.base.domain.entities.StatTypeData;
import com.base.utils.UtilsKt;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

import java.text.Format;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StatsResult {

	/**
	 * Holds the application context rather than the one passed in, so a result kept beyond a
	 * screen does not retain that screen's context.
	 */
	protected final Context context;

	protected List<Float> listY;
	protected List<String> listX;

	protected float minValue;
	protected float maxValue;
	protected float total;
	protected float average;
	protected float totalPreviousPeriod;
	protected String previousPeriod = "";
	protected String yAxisLabel = "";
	protected String startX = "";
	protected String endX = "";

	protected Date startDate;
	protected Date endDate;
	protected EnumStatPeriodicity periodicity;

	protected StatTypeData type;
	protected String unit = "";
	protected String periodicityLable = "";

	public StatsResult(final Context context, final Date startDate, final Date endDate, final EnumStatPeriodicity periodicity) {
		this.endDate = endDate;
		this.startDate = startDate;
		this.periodicity = periodicity;
		this.context = context.getApplicationContext();
		// Empty immutable lists are used until the setters run, so the list getters do not return
		// null before then. Adding to these lists throws UnsupportedOperationException.
		listY = Collections.emptyList();
		listX = Collections.emptyList();
	}

	public List<Float> getListY() {
		return listY;
	}

	public void setListY(final List<Float> listY) {
		this.listY = listY;
	}

	public List<String> getListX() {
		return listX;
	}

	public void setListX(final List<String> listX) {
		this.listX = listX;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(final float total) {
		this.total = total;
	}

	public float getAverage() {
		return average;
	}

	public void setAverage(final float average) {
		this.average = average;
	}

	public float getTotalPreviousPeriod() {
		return totalPreviousPeriod;
	}

	public void setTotalPreviousPeriod(final float totalPreviousPeriod) {
		this.totalPreviousPeriod = totalPreviousPeriod;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public EnumStatPeriodicity getPeriodicity() {
		return periodicity;
	}

	public void setPeriodicity(final EnumStatPeriodicity periodicity) {
		this.periodicity = periodicity;
	}

	/**
	 * Returns null at this level, so callers must handle a missing formatter. DurationStatsResult
	 * overrides this with its hours-and-minutes format.
	 */
	public Format getValueFormatter() {
		return null;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(final float minValue) {
		this.minValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(final float maxValue) {
		this.maxValue = maxValue;
	}

	public String getYAxisLabel() {
		return yAxisLabel;
	}

	/**
	 * TextUtils.isEmpty is true for null and for an empty string, so both are stored unchanged.
	 * Any other label is uppercased in full.
	 */
	void setYAxisLabel(final String yAxisLabel) {
		if (!TextUtils.isEmpty(yAxisLabel)) {
			// uppercase the whole label
			this.yAxisLabel = UIUtils.toUppercase(context, yAxisLabel);
		} else {
			this.yAxisLabel = yAxisLabel;
		}
	}

	/**
	 * Uses Float's default text, independent of locale and of getValueFormatter: 3 prints as 3.0
	 * and 12.5 prints as 12.5. The other formatted getters follow the same rule.
	 */
	public String getFormattedTotal() {
		return String.valueOf(total);
	}

	public String getFormattedTotalPreviousPeriod() {
		return String.valueOf(totalPreviousPeriod);
	}

	public String getFormattedMinValue() {
		return String.valueOf(minValue);
	}

	public String getFormattedAverage() {
		return String.valueOf(average);
	}

	public String getFormattedMaxValue() {
		return String.valueOf(maxValue);
	}

	public StatTypeData getType() {
		return type;
	}

	public void setType(final StatTypeData type) {
		this.type = type;
	}

	/**
	 * Uppercases on each read, so the field keeps the raw unit. A null unit is returned as null
	 * without being passed to UIUtils.
	 */
	public String getUnit() {
		String unitCopy = unit;
		if (unitCopy != null) {
			unitCopy = UIUtils.toUppercase(context, unit);
		}
		return unitCopy;
	}

	public void setUnit(final String unit) {
		this.unit = unit;
	}

	public String getEndX() {
		return endX;
	}

	/**
	 * Only the first character goes through UIUtils.toUppercase, and the rest is kept as given.
	 * The isEmpty check ensures substring(0, 1) has a character to take, and it stores null or
	 * empty input unchanged.
	 */
	void setEndX(final String endX) {
		if (!TextUtils.isEmpty(endX)) {
			// uppercase the first character
			this.endX = UIUtils.toUppercase(context, endX.substring(0, 1)) + endX.substring(1);
		} else {
			this.endX = endX;
		}
	}

	public String getStartX() {
		return startX;
	}

	/**
	 * Applies the same first-character rule as setEndX.
	 */
	void setStartX(final String startX) {
		if (!TextUtils.isEmpty(startX)) {
			// uppercase the first character
			this.startX = UIUtils.toUppercase(context, startX.substring(0, 1)) + startX.substring(1);
		} else {
			this.startX = startX;
		}
	}

	public String getPreviousPeriod() {
		return previousPeriod;
	}

	public void setPreviousPeriod(final String previousPeriod) {
		this.previousPeriod = previousPeriod;
	}

	/**
	 * Builds the label on each call from periodicity, not from the periodicityLable field. DAY,
	 * MONTH and HOUR each pick their own short string, and any other value, including null, gives
	 * the year string.
	 */
	public String getPeriodicityLable() {
		final Context cultureContext = UtilsKt.getCultureContext(context);
		if (periodicity == EnumStatPeriodicity.DAY) {
			return UIUtils.toUppercase(context, cultureContext.getString(R.string.Common_Time_Day_Short));
		} else if (periodicity == EnumStatPeriodicity.MONTH) {
			return UIUtils.toUppercase(context, cultureContext.getString(R.string.Common_Time_Month_Short));
		} else if (periodicity == EnumStatPeriodicity.HOUR) {
			return UIUtils.toUppercase(context, cultureContext.getString(R.string.Common_Time_Hour_Short));
		} else {
			return UIUtils.toUppercase(context, cultureContext.getString(R.string.Common_Time_Year_Short));
		}
	}

	@Override
	public String toString() {
		// The y-axis label appears under the key toDayLabel, and the type appears under
		// reminderType.
		return "StatsResult{" +
				"context=" + context +
				", listY=" + listY +
				", listX=" + listX +
				", minValue=" + minValue +
				", maxValue=" + maxValue +
				", total=" + total +
				", average=" + average +
				", totalPreviousPeriod=" + totalPreviousPeriod +
				", previousPeriod='" + previousPeriod + '\'' +
				", startX='" + startX + '\'' +
				", endX='" + endX + '\'' +
				", startDate=" + startDate +
				", endDate=" + endDate +
				", periodicity=" + periodicity +
				", toDayLabel='" + yAxisLabel + '\'' +
				", reminderType=" + type +
				", unit='" + unit + '\'' +
				'}';
	}
}
