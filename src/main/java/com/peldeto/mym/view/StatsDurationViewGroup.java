/*
 * Builds four TextViews once, in a row: hours, hour unit, minutes and minute unit. Each setData
 * call restyles all four, then chooses which are shown by whether the duration reaches one hour.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.peldeto.mym.R;

import java.util.Locale;

/**
 * A driving time of the trip statistics, given in hours: "2h05" written as the figures in the
 * value style and the units in the unit style; under one hour only the minutes ("45min"), as the
 * statistics' duration formatter writes them.
 */
public class StatsDurationViewGroup extends LinearLayout {

    private final TextView txtHours;
    private final TextView txtHourUnit;
    private final TextView txtMinutes;
    private final TextView txtMinuteUnit;

    public StatsDurationViewGroup(Context context) {
        this(context, null);
    }

    public StatsDurationViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        txtHours = new TextView(context);
        txtHourUnit = new TextView(context);
        txtMinutes = new TextView(context);
        txtMinuteUnit = new TextView(context);
        addView(txtHours);
        addView(txtHourUnit);
        addView(txtMinutes);
        addView(txtMinuteUnit);
    }

    public void setData(float hours, int valueStyle, int unitStyle) {
        // Hours become whole minutes, dropping any fraction; zero, negative or NaN input gives 0.
        // For example, 2.09h gives 125.4, then 125, so h = 2 and min = 5.
        long totalMinutes = hours > 0 ? (long) (hours * 60) : 0;
        long h = totalMinutes / 60;
        long min = totalMinutes % 60;
        for (TextView value : new TextView[]{txtHours, txtMinutes}) {
            // Styles are applied again on every call, so values and units take the styles of the
            // latest call.
            TextViewCompat.setTextAppearance(value, valueStyle);
        }
        for (TextView unit : new TextView[]{txtHourUnit, txtMinuteUnit}) {
            TextViewCompat.setTextAppearance(unit, unitStyle);
        }
        // Under an hour, for example 0.75h gives 45 minutes, shown as "45" plus the minute unit
        // with the hour views hidden.
        if (h < 1) {
            txtHours.setVisibility(GONE);
            txtHourUnit.setVisibility(GONE);
            txtMinutes.setText(String.valueOf(min));
            txtMinuteUnit.setVisibility(VISIBLE);
            txtMinuteUnit.setText(getContext().getString(R.string.Common_Time_Minute_Short));
        } else {
            txtHours.setVisibility(VISIBLE);
            txtHourUnit.setVisibility(VISIBLE);
            txtHours.setText(String.valueOf(h));
            txtHourUnit.setText(getContext().getString(R.string.Common_Time_Hour_Short));
            // Minutes are padded to two digits after the hour unit, and the minute unit is hidden,
            // so 125 minutes reads "2h05".
            txtMinutes.setText(String.format(Locale.getDefault(), "%02d", min));
            txtMinuteUnit.setVisibility(GONE);
        }
    }
}
