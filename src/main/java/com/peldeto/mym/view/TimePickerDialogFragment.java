/*
 * Shows a dialog with a custom title and a time picker, then returns the chosen time as a
 * zero-padded "HH:mm" string to a listener. onCreateDialog reads the initial time from the
 * arguments, parses it into hour and minute, and sets the picker to it. Each picker change
 * rewrites timeResult. The layout's own validate button hands timeResult to the listener and
 * dismisses the dialog, whose reference is kept in a field.
 */
package com.peldeto.mym.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.base.utils.CalendarUtilsKt;
import com.peldeto.mym.R;

public class TimePickerDialogFragment extends DialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_INITIAL_TIME = "EXTRA_INITIAL_TIME";
    private Button btnValidateTime;
    private OnValidateTimeListener listener;
    private AlertDialog dialog;
    /**
     * Always holds the last time as "HH:mm". It is first set from the parsed initial time, so
     * validating without touching the picker returns that time.
     */
    private String timeResult;
    public TimePickerDialogFragment() {
    }

    private TimePicker timePicker;

    public static TimePickerDialogFragment newInstance(String title, String initialTime) {
        TimePickerDialogFragment newFrag = new TimePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INITIAL_TIME, initialTime);
        bundle.putString(EXTRA_TITLE, title);
        newFrag.setArguments(bundle);
        return newFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // These zeros stay in place whenever the initial time cannot be parsed.
        int hour = 0;
        int minute = 0;
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(getArguments().getString(EXTRA_TITLE));
        tvTitle.setPadding(10,10,10,10);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_title_time_picker));
        tvTitle.setTextSize(20);

        ContextThemeWrapper theWrapper = new
                ContextThemeWrapper(this.getContext(), R.style.MyBase_TimePicker);
        // Use that theme to create a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(theWrapper)
                .setCustomTitle(tvTitle);

        // With no initial time in the arguments, the dialog starts at "00:00".
        String initialTime = getArguments().getString(EXTRA_INITIAL_TIME, "00:00");

        // On a 12-hour device the stored string is first passed through get24HoursFormat, before
        // the split below.
        if (!android.text.format.DateFormat.is24HourFormat(getContext())) {
            initialTime = CalendarUtilsKt.get24HoursFormat(initialTime);
        }

        // For example, "14:05" splits into "14" and "05", giving hour 14 and minute 5. Without
        // exactly one colon, both stay 0. If the hour parses but the minute does not, hour keeps
        // its value and minute stays 0.
        String[] horaireSplit = initialTime.split(":");
        if (horaireSplit.length == 2) {
            try {
                hour = Integer.valueOf(horaireSplit[0].trim());
                minute =Integer.valueOf(horaireSplit[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        setTimeResult(hour,minute);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.time_picker_dialog, null);
        timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker);
        setInitialHour(hour);
        setInitialMinute(minute);
        // The picker shows 12- or 24-hour mode to match the device setting, while hour is always
        // passed in 24-hour form.
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getContext()));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    setTimeResult(hourOfDay, minute);
            }
        });

        // This button belongs to the inflated layout, not to AlertDialog, so it must dismiss the
        // dialog itself. The dialog field is assigned below before any click can happen.
        btnValidateTime = (Button) dialogView.findViewById(R.id.btn_validate_time);
        btnValidateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onValidate(timeResult);
                dialog.dismiss();
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();

        return dialog;
    }

    /** For some reason the {@link TimePicker#setHour(int)} and
     * {@link TimePicker#setMinute(int)} was only added in API 23. These are equivalent
     * methods for backwards compatibility. */
    @TargetApi(Build.VERSION_CODES.M)
    private void setInitialHour(int hour) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.timePicker.setHour(hour);
        } else {
            this.timePicker.setCurrentHour(hour);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setInitialMinute(int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.timePicker.setMinute(minute);
        } else {
            this.timePicker.setCurrentMinute(minute);
        }
    }

    /**
     * The listener must be set before the validate button is pressed, since the click handler
     * calls it directly.
     */
    public void setOnValidateTimeListener(OnValidateTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Formats with the configuration locale, so hour 9 and minute 5 become "09:05".
     */
    public void setTimeResult(int hour, int minute) {
        timeResult = String.format(this.getResources().getConfiguration().locale, "%02d:%02d", hour, minute);
    }

    public interface OnValidateTimeListener {
        void onValidate(String timeResult);
    }
}
