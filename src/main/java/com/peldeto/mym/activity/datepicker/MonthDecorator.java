package com.peldeto.mym.activity.datepicker;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.mym.R;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import java.util.Date;

/**
 * Colours the day numbers of a month page: the selectable days of the shown month in the normal
 * text colour, the days that cannot be picked (outside the range or the month) greyed.
 */
public class MonthDecorator implements CalendarCellDecorator {

    private final int dayColor;
    private final int disabledColor;

    public MonthDecorator(Context context) {
        dayColor = ContextCompat.getColor(context, android.R.color.black);
        disabledColor = ContextCompat.getColor(context, R.color.disabledColor);
    }

    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        final TextView dayView = cellView.getDayOfMonthTextView();
        if (dayView != null) {
            dayView.setTextColor(cellView.isCurrentMonth() && cellView.isSelectable() ? dayColor : disabledColor);
        }
    }
}
