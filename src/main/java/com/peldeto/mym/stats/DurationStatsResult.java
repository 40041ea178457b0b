/*
 * Represents duration statistics measured in hours and supplies a formatter that prints such
 * values as hours and minutes. The constructor picks short hour and minute labels from a culture
 * context and uppercases them when the allowAllCaps resource is true. It then builds the single
 * DurationFormatter that getValueFormatter returns to callers.
 */
package com.peldeto.mym.stats;

import android.content.Context;

import com.base.domain.entities.StatTypeData;
import com.base.utils.UtilsKt;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

public class DurationStatsResult extends StatsResult {

	private final String unitMin;
	private Format formatter;

	public DurationStatsResult(final Context context, final Date startDate, final Date endDate, final EnumStatPeriodicity periodicity) {
		super(context, startDate, endDate, periodicity);
		final Context cultureContext = UtilsKt.getCultureContext(context);
		type = StatTypeData.DURATION;
		// The inherited unit field holds the hour label, so getUnit reports hours for this result.
		unit = cultureContext.getString(R.string.Common_Time_Hour_Short);
		unitMin = cultureContext.getString(R.string.Common_Time_Minute_Short);

		// toUpperCase here uses the default locale, while the formatter's locale for number
		// formatting comes from CultureConfigurationService.
		if (context.getResources().getBoolean(R.bool.allowAllCaps)) {
			formatter = new DurationFormatter(unit.toUpperCase(), unitMin.toUpperCase(),
					new CultureConfigurationService(context).getCurrentLocale());
		} else {
			formatter = new DurationFormatter(unit, unitMin, new CultureConfigurationService(context).getCurrentLocale());
		}
	}

	@Override
	public Format getValueFormatter() {
		return formatter;
	}

	private static class DurationFormatter extends NumberFormat {

		private final Locale locale;
		private String hourShortUnit;
		private String minShortUnit;

		public DurationFormatter(String hourShortUnit, String minShortUnit, Locale locale) {
			this.hourShortUnit = hourShortUnit;
			this.minShortUnit = minShortUnit;
			this.locale = locale;
		}

		/**
		 * Converts hours to seconds, takes whole hours, then takes whole minutes from the
		 * remainder and drops the leftover seconds. Example: 1.5 gives 5400 seconds, hour 1,
		 * remainder 1800 and minute 30, printed as 1, the hour label, 30. 0.25 gives 900 seconds,
		 * hour 0 and minute 15, printed as 15 and the minute label. %2d pads single digits with a
		 * leading space.
		 */
		@Override
		public StringBuffer format(final double number, final StringBuffer toAppendTo, final FieldPosition pos) {
			// hours to seconds
			float givenInSecond = (float) (number * 3600);

			float restSecond = givenInSecond;

			long hour = 0;
			long minute = 0;

			if (givenInSecond >= 3600) {
				hour = (long) (givenInSecond / 3600);
				restSecond -= (3600L * hour);
			}
			if (restSecond >= 60) {
				minute = (long) (restSecond / 60);
			}
			if (hour < 1) {
				return new StringBuffer(String.format(locale, "%2d%s", minute, minShortUnit));
			}
			return new StringBuffer(String.format(locale, "%2d%s%2d", hour, hourShortUnit, minute));
		}

		/**
		 * Two formatters are equal when NumberFormat's own equality holds and both unit labels
		 * match. hashCode mixes the same labels into the parent hash with multiplier 31.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			if (!super.equals(o))
				return false;

			DurationFormatter that = (DurationFormatter) o;
			if (!hourShortUnit.equals(that.hourShortUnit))
				return false;
			return minShortUnit.equals(that.minShortUnit);
		}

		@Override
		public int hashCode() {
			int result = super.hashCode();
			result = 31 * result + hourShortUnit.hashCode();
			result = 31 * result + minShortUnit.hashCode();
			return result;
		}

		@Override
		public StringBuffer format(final long number, final StringBuffer toAppendTo, final FieldPosition pos) {
			return null;
		}

		@Override
		public Number parse(final String source, final ParsePosition parsePosition) {
			return null;
		}
	}
}
