/*
 * Shows a modal drop-down of trip period filters and applies the chosen one to the shared
 * TripsProvider. Rows come from a fixed array of string resource ids, and the provider's current
 * label is shown as checked. Preset choices set the provider's filter dates at once. The custom
 * choice opens a range date picker, whose callback to this class stores the custom dates and
 * refreshes the provider. Each click is tagged and closes the popup, and the registered listener
 * receives the chosen label.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListPopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.datepicker.RangeDatePickerDialog;
import com.peldeto.mym.activity.datepicker.RangeDatePickerListener;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class TripsPeriodListPopupWindow extends ListPopupWindow implements RangeDatePickerListener {
    public interface TripsPeriodListPopupListener {
        void onPeriodSelected(String periodFilterTitle);

    }

    /**
     * Holds the string resource ids of the six choices in list order. A row's position indexes
     * this array for the filter label, the tagging and the listener text.
     */
    private int[] periodLabelResIds;

    private Context mContext;
    private TripsPeriodListPopupListener mListener;

    public TripsPeriodListPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        periodLabelResIds = new int[]{
                R.string.TripsFilter_Periode_Option_Today,
                R.string.Statistiques_pagedrive_thisweek,
                R.string.Statistiques_pagedrive_graphthismonth,
                R.string.Statistiques_pagedrive_thisyear,
                R.string.TripsFilter_Periode_Option_All,
                R.string.TripsFilter_Periode_Option_Custom};

        final TripsProvider tripsProvider = TripsProvider.getInstance();

        List<Integer> items = new ArrayList<Integer>();
        for (int periodLabelResId : periodLabelResIds) {
            items.add(periodLabelResId);
        }
        setAdapter(new PeriodsAdapter(mContext, R.layout.item_trip_choice_period, android.R.id.text1,
                items, tripsProvider.getFilterDateLabelResId()));

        // The popup spans the screen width less 60dp. The context is cast to Activity here and to
        // FragmentActivity in showCalendar, so it must be both.
        setWidth((UIUtils.getScreenWidth((Activity) mContext)) - UIUtils.dpToPx(mContext, 60));
        setModal(true);
        if (UIUtils.isDS(mContext)) {
            setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.drawable.dialog_holo_light_frame));
        }
        setOnItemClickListener(((parent, view, position, id) -> {

            // Positions 0 to 4 apply a preset range at once. Position 4 ("All") has no case in the
            // switch, so it stores a null date list along with its label. Position 5 opens the
            // range picker instead.
            if (position < 5) {
                List<Date> filterDate = null;
                switch (position) {
                    case 0: {
                        filterDate = CalendarUtils.getInstance().getRangeDates(0);
                        break;
                    }
                    case 1: {
                        filterDate = CalendarUtils.getInstance().getCurrentWeek();
                        break;
                    }
                    case 2: {
                        filterDate = CalendarUtils.getInstance().getCurrentMonth();
                        break;
                    }
                    case 3: {
                        filterDate = CalendarUtils.getInstance().getCurrentYear();
                        break;
                    }
                }
                tripsProvider.setFilterDates(filterDate, periodLabelResIds[position]);
            } else if (position == 5) {
                showCalendar();
            }


            // Every choice, the custom one included, is tagged with its label before the popup
            // closes.
            BaseActivity.taggingRepository.pushClickEvent("DRIVING",
                    "SELECT_PERIOD", mContext.getString(periodLabelResIds[position]));


            dismiss();
            // The custom choice skips the listener here, because it is notified from
            // onPeriodSelected once the picker returns dates.
            if (position != 5 && mListener != null)
                mListener.onPeriodSelected(mContext.getString(periodLabelResIds[position]));

        }));
    }


    public void setListener(TripsPeriodListPopupListener mListener) {
        this.mListener = mListener;
    }

    private void showCalendar() {
        RangeDatePickerDialog rangeDatePicker = new RangeDatePickerDialog();
        Bundle args = new Bundle();
        // The picker gets the first trip date under FIRST_DATE and reports its result back to this
        // popup.
        args.putSerializable(RangeDatePickerDialog.FIRST_DATE, TripsProvider.getInstance().getFirstTripDate(mContext));
        rangeDatePicker.setArguments(args);
        rangeDatePicker.setPeriodSelectedListner(this);
        rangeDatePicker.show(((FragmentActivity) mContext).
                getSupportFragmentManager(), "Dialog Fragment");
    }


    @Override
    public void onPeriodSelected(Date startDate, Date endDate, String periodFilterTitle) {
        TripsProvider.getInstance().setFilterCustomDates(startDate, endDate);
        TripsProvider.refreshProvider(mContext);
        if (mListener != null)
            mListener.onPeriodSelected(periodFilterTitle);
    }

    @Override
    public void onNoPeriodSelected() {

    }

    /**
     * Each row holds a string resource id, and the row whose id matches the provider's current
     * filter label is checked.
     */
    class PeriodsAdapter extends ArrayAdapter<Integer> {

        private int selectedTextResId;

        public PeriodsAdapter(Context context, int resource, int textViewResourceId, List<Integer> objects,
                              int selectedTextResId) {
            super(context, resource, textViewResourceId, objects);
            this.selectedTextResId = selectedTextResId;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView checkedTextView;
            // Reuses the recycled row when one is given, and otherwise inflates the same item
            // layout.
            if (convertView == null) {
                checkedTextView = (CheckedTextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_trip_choice_period, parent, false);
            } else {
                checkedTextView = (CheckedTextView) convertView;
            }

            // The Integer unboxes to a resource id, so the text is looked up from resources.
            checkedTextView.setText(getItem(position));
            // The check state is set only when a positive selected id was given. With zero or
            // less, a row keeps whatever state its recycled view had.
            if (selectedTextResId > 0)
                if (getItem(position) == selectedTextResId)
                    checkedTextView.setChecked(true);
                else
                    checkedTextView.setChecked(false);
            return checkedTextView;
        }


    }
}
