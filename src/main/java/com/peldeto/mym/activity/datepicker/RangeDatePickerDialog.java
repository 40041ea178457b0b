/*
 * Dialog for choosing a date range on a CalendarPickerView in RANGE mode. Selectable days run from
 * the FIRST_DATE argument, or today, to the day after the current month's last day. Any range
 * already saved in PeriodManager is preselected. Confirm writes the chosen range back to
 * PeriodManager and passes it, with its formatted text, to the listener; cancel only dismisses.
 * The listener must be set through setPeriodSelectedListner before confirming, otherwise confirm
 * saves nothing.
 */
package com.peldeto.mym.activity.datepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog de selection de la période des dates
 */
public class RangeDatePickerDialog extends BaseDialogFragment {


    /**
     * Argument key holding a Serializable Date used as the first selectable day of the calendar.
     */
    public static String FIRST_DATE = "FIRST_DATE";

    private CalendarPickerView calendar;
    private Button confirm, cancel;
    private RangeDatePickerListener listener;
    private Date startDate;
    private PeriodManager periodManager;

    private static String START_DATE_KEY = "START_DATE_KEY";
    private static String END_DATE_KEY ="END_DATE_KEY";


    /**
     *  set Listner qui recupere la période saisie dans le dialog
     */
    public void setPeriodSelectedListner(RangeDatePickerListener mPeriodSelectedListner){
        this.listener = mPeriodSelectedListner;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.activity_date_picker, container, false);
        calendar = (CalendarPickerView) rootView.findViewById(R.id.calendar_view);
        confirm = (Button) rootView.findViewById(R.id.confirm);
        cancel = (Button) rootView.findViewById(R.id.cancel);

        periodManager = PeriodManager.getInstance(getActivity());
        // With no arguments or no FIRST_DATE entry, the calendar starts today.
        if(getArguments() != null && getArguments().containsKey(FIRST_DATE)){
            startDate = (Date)getArguments().getSerializable(FIRST_DATE);
        }else{
            startDate = new Date();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            Calendar endDateCelendar = Calendar.getInstance();
            // Moves to the last day of the current month and then one day further; on 15 March
            // this gives 31 March, then 1 April.
            endDateCelendar.set(Calendar.DATE, endDateCelendar.getActualMaximum(Calendar.DATE));
            endDateCelendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.init(startDate, endDateCelendar.getTime() )
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDates(periodManager.getInitialSelectedDates());
        } catch (Exception e) {
            // Fallback when the first init throws: the range spans ten years back to the day after
            // this month's end, only today is selected and the saved period is ignored.
            MyMLogger.INSTANCE.e(e, "Unexpected error while creating the calender view");
            Date today = new Date();
            Calendar nextYear = Calendar.getInstance();
            nextYear.setTime(today);
            nextYear.set(Calendar.DATE, nextYear.getActualMaximum(Calendar.DATE));
            nextYear.add(Calendar.DAY_OF_MONTH, 1);

            Calendar start = Calendar.getInstance();
            start.add(Calendar.YEAR, -10);

            calendar.init(start.getTime(), nextYear.getTime())
                    .withSelectedDate(today)
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
        }

        List<CalendarCellDecorator> decoratorList = new ArrayList<>();
        decoratorList.add(new MonthDecorator(getContext()));


        calendar.setDecorators(decoratorList);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // With two or more dates selected, the first and last entries are taken as the
                    // range bounds and saved before the listener gets the formatted text read back
                    // from preferences.
                    if (calendar.getSelectedDates() != null && calendar.getSelectedDates().size() >= 2) {
                        Date startDate = calendar.getSelectedDates().get(0);
                        Date endDate = calendar.getSelectedDates().get(calendar.getSelectedDates().size() - 1);


                        periodManager.saveStartDate(startDate);
                        periodManager.saveEndDate(endDate);

                        listener.onPeriodSelected(startDate, endDate, periodManager.getSavedPeriodString());
                    } else if (calendar.getSelectedDates() != null && calendar.getSelectedDates().size() == 1) {
                        Date sameDate = calendar.getSelectedDates().get(0);
                        periodManager.saveStartDate(sameDate);
                        periodManager.saveEndDate(sameDate);
                        listener.onPeriodSelected(sameDate, sameDate, periodManager.getSavedPeriodString());
                    } else {
                        // An empty selection clears the saved period and the listener is not
                        // called.
                        periodManager.removeStartDate();
                        periodManager.removeEndDate();
                    }

                }
                // Reached whether or not a listener exists, so confirm always closes the dialog.
                dismissAllowingStateLoss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }



}
