/*
 * Shows a duration, given in hours, in an inflated row made of three number/label slots. setData
 * turns the hours into milliseconds, splits them with CalendarUtils, and fills the slots from the
 * largest non-zero unit downward, hiding the first slot when there are neither months nor days.
 * setEmptyData shows a dash in place of the duration. The constructors bind the same number and
 * label children; only the second and third also bind the circle and title, and each applies
 * colours differently.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

public class StatButtomViewItemDuration extends ViewGroup {

	/**
	 * cercleView and title are left null here, so setCercleView and setTitle need one of the other
	 * constructors.
	 */
	public StatButtomViewItemDuration(Context c, ViewGroup v) {
		super(c);
		context = c;
		root = v;

		hours = (TextView) root.findViewById(R.id.hours);
		days = (TextView) root.findViewById(R.id.days);
		minutes = (TextView) root.findViewById(R.id.mins);

		daysLabel = (TextView) root.findViewById(R.id.daysLabel);
		hoursLabel = (TextView) root.findViewById(R.id.hoursLabel);
		minLabel = (TextView) root.findViewById(R.id.minsLabel);
	}

	/**
	 * Only the three unit labels take color; the numbers keep the layout's colour.
	 */
	public StatButtomViewItemDuration(Context context, ViewGroup statReleve,
			int color) {
		super(context);
		
		this.context = context;

		root = statReleve;

		cercleView = root.findViewById(R.id.cercleView);

		hours = (TextView) root.findViewById(R.id.hours);
		days = (TextView) root.findViewById(R.id.days);
		minutes = (TextView) root.findViewById(R.id.mins);

		daysLabel = (TextView) root.findViewById(R.id.daysLabel);
		hoursLabel = (TextView) root.findViewById(R.id.hoursLabel);
		minLabel = (TextView) root.findViewById(R.id.minsLabel);

		title = (TextView) root.findViewById(R.id.value);

		daysLabel.setTextColor(color);
		hoursLabel.setTextColor(color);
		minLabel.setTextColor(color);

	}

	/**
	 * Every lookup runs before the setters, because setColor, setCercleView and setTitle
	 * dereference these fields. Here the numbers take color and the labels keep the layout's
	 * colour.
	 */
	public StatButtomViewItemDuration(Context context, ViewGroup statReleve,
			int color, int resourceCercleId, String title) {
		super(context);

		this.context = context;

		root = statReleve;

		cercleView = root.findViewById(R.id.cercleView);

		hours = (TextView) root.findViewById(R.id.hours);
		days = (TextView) root.findViewById(R.id.days);
		minutes = (TextView) root.findViewById(R.id.mins);

		daysLabel = (TextView) root.findViewById(R.id.daysLabel);
		hoursLabel = (TextView) root.findViewById(R.id.hoursLabel);
		minLabel = (TextView) root.findViewById(R.id.minsLabel);

		this.title = (TextView) root.findViewById(R.id.value);

		setColor(color);
		setCercleView(resourceCercleId);
		setTitle(title);

	}

	Context context;

	ViewGroup root;

	TextView title;

	View cercleView;

	TextView hours;

	TextView days;

	TextView minutes;

	TextView minLabel;

	TextView hoursLabel;

	TextView daysLabel;

	public void hide() {
		// GONE releases the row's space, unlike StatButtomViewItem.hide, which uses INVISIBLE.
		root.setVisibility(View.GONE);
	}

	private void setTitle(String stringTitle) {
		title.setText(stringTitle);

	}

	private void setColor(int color) {

		hours.setTextColor(color);
		days.setTextColor(color);
		minutes.setTextColor(color);

	}

	public void setCercleView(int resourceCercleId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			cercleView.setBackground(ContextCompat.getDrawable(context, resourceCercleId));
		else
			cercleView.setBackgroundDrawable(ContextCompat.getDrawable(context, resourceCercleId));
	}

	public void setData(float hours) {
		setData(hours, "");
	}

	/**
	 * Shows a dash in place of the duration.
	 */
	public void setEmptyData() {
		// The days slot is made visible again because an earlier setData may have set it to GONE.
		// The dash goes in that slot and every other text is cleared.
		days.setVisibility(View.VISIBLE);
		daysLabel.setVisibility(View.VISIBLE);
		days.setText("-");
		daysLabel.setText("");
		this.hours.setText("");
		hoursLabel.setText("");
		minLabel.setText("");
		this.minutes.setText("");
	}

	public void setData(float hours,String unit) {
		// Labels are indexed to line up with the result array: entry 0 takes the month string, 1
		// the day string and 2 the hour string.
		String[] TimeStrings = {

				UIUtils.toUppercase(this.getContext(), this.getContext()
						.getString(R.string.Common_Time_Month_Short)),

				UIUtils.toUppercase(this.getContext(), this.getContext()
						.getString(R.string.Common_Time_Day_Short)),

				UIUtils.toUppercase(this.getContext(), this.getContext()
						.getString(R.string.Common_Time_Hour_Short)),
				""

		};
		// The cast truncates to whole seconds before multiplying. For example, 1.5 h gives 5400 s
		// and 5 400 000 ms, and 0.0003 h gives 1.08, truncated to 1 s.
		long msecond = (long) (hours * 3600) * 1000L;

		long[] durationsForDisplay = CalendarUtils.getInstance()
				.getMonthsDaysHoursMinutesSeconds(msecond);

		this.days.setVisibility(View.VISIBLE);
		this.daysLabel.setVisibility(View.VISIBLE);

		// With a non-zero month count the slots shift up one unit: months and days fill the first
		// two slots, and the hour count becomes the third number.
		if (durationsForDisplay[0] > 0) {

			this.days.setText(UnitService.getInstance(context)
					.getNumberFormatNoDec().format(durationsForDisplay[0]));
			this.daysLabel.setText(TimeStrings[0]);
			this.hours.setText(UnitService.getInstance(context)
					.getNumberFormatNoDec().format(durationsForDisplay[1]));
			this.hoursLabel.setText(TimeStrings[1]);
			this.minutes.setText(UnitService.getInstance(context)
					.getNumberFormatNoDec().format(durationsForDisplay[2]));

		} else if (durationsForDisplay[1] > 0) {

			// With no months but some days, the slots show days, hours and minutes. %2d pads a
			// one-digit minute with a space, so 2 days, 4 h and 7 min shows "2", "4", " 7".
			this.days.setText(UnitService.getInstance(context)
					.getNumberFormatNoDec().format(durationsForDisplay[1]));
			this.daysLabel.setText(TimeStrings[1]);
			this.hours.setText(UnitService.getInstance(context)
					.getNumberFormatNoDec().format(durationsForDisplay[2]));
			this.hoursLabel.setText(TimeStrings[2]);
			
			this.minutes.setText(String.format("%2d",durationsForDisplay[3]));

		} else {

			// Below one day the first slot is removed with GONE, so the hour and minute slots move
			// up.
			this.days.setVisibility(View.GONE);
			this.daysLabel.setVisibility(View.GONE);

			// With zero hours the hour slot is blanked and only the minute number remains.
			if (durationsForDisplay[2] > 0) {
				this.hours.setText(UnitService.getInstance(context)
						.getNumberFormatNoDec().format(durationsForDisplay[2]));
			
				this.hoursLabel.setText(TimeStrings[2]);

				this.minutes
				.setText(String.format("%2d",durationsForDisplay[3]));
			} else {

				this.hours.setText("");
				this.hoursLabel.setText("");
			}

			// This runs after both inner branches, so the minute number is set even when the hour
			// count is zero.
			this.minutes
					.setText(String.format("%2d",durationsForDisplay[3]));
		}

		// The minute label is decided last, from the hour entry alone.
		setMinLabel(durationsForDisplay,unit);

	}

	/**
	 * Shows the minute unit only when there are no hours.
	 */
	private void setMinLabel(final long[] durationsForDisplay,String unit) {

		String minutesString = "";
		// For 1 h 30 min the hour entry is 1, so the label stays empty. For 45 min it is 0, so the
		// minute string is shown.
		if (durationsForDisplay[2] < 1) {
			minutesString = context.getString(R.string.Common_Time_Minute_Short);
		}

		// String.toUpperCase uses the default locale, not UIUtils like the other labels.
		this.minLabel.setText(minutesString.toUpperCase());

	}
	
	public void centerInParent(){
		// The cast requires root to be laid out with RelativeLayout params and throws
		// ClassCastException otherwise. Only the top margin changes, set to 15dp converted to
		// pixels.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        // Setting the params again is what makes the new margin take effect on the next layout.
        root.setLayoutParams(layoutParams);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {

	}

}
